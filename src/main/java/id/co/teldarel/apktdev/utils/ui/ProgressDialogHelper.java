/*
 * Wraps a full-width Dialog with no title that shows a message from layout_progress_dialog. The
 * constructor only prepares the dialog; show() displays it, setMessage changes the text at any
 * time, including while shown, and dismiss() hides it. The dialog is tied to the Activity passed
 * in.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import id.co.teldarel.apkt.R;

public class ProgressDialogHelper {
  private Dialog dialog;
  private TextView messageView;

  public ProgressDialogHelper(Activity activity, String message) {

    dialog = new Dialog(activity);
    // Inflating with a null parent drops the root's layout params, which is why the width is set
    // on the window further down.
    View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.layout_progress_dialog, null);

    messageView = layout.findViewById(R.id.text_message);
    messageView.setText(message);

    // Android throws if a window feature is requested after content is set, so this call stays
    // ahead of setContentView.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layout);
    // A color value of 0 is fully transparent, which removes the default dialog frame so only the
    // inflated layout is drawn.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    // The current attributes are copied first so every other window setting is kept; only the
    // width is overridden, to span the screen.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = dialog.getWindow();
    lp.copyFrom(window.getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);
  }

  public void dismiss() {
    dialog.dismiss();
  }

  public void setMessage(String message) {
    messageView.setText(message);
  }

  public void show() {
    dialog.show();
  }
}
