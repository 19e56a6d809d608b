/*
 * Static shortcuts that show Snackbars on a given view in a few styles. All but showSuccessMessage
 * stay until dismissed and carry an OK action that dismisses them. The styled variants recolor the
 * bar background and set its text to white. showSuccessMessage closes by itself after a short time
 * and has no action.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import id.co.teldarel.apkt.R;

public class SnackbarHelper {
  public static void showDismissibleMessage(View view, String message){
    // LENGTH_INDEFINITE keeps the bar until OK is tapped or another Snackbar takes its place.
    final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("OK",new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        snackbar.dismiss();
      }
    });
    snackbar.show();
  }

  public static void showInfoMessage(View view, String message){
    final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
    View snackView = snackbar.getView();
    snackView.setBackgroundColor(Color.parseColor("#1976D2"));
    snackbar.setAction("OK", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        snackbar.dismiss();
      }
    });
    // snackbar_text is the message TextView inside the Material Snackbar layout; it is turned
    // white to stand out against the custom background.
    TextView textView = snackView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.parseColor("#FFFFFF"));
    snackbar.show();
  }

  public static void showErrorMessage(View view, String message){
    final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
    View snackView = snackbar.getView();
    snackView.setBackgroundColor(Color.parseColor("#F44336"));
    TextView textView = snackView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.parseColor("#FFFFFF"));
    snackbar.setAction("OK", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        snackbar.dismiss();
      }
    });
    snackbar.show();
  }

  public static void showErrorMessageWithContext(View view, String message, Context context){
    final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
    View snackView = snackbar.getView();
    snackView.setBackgroundColor(Color.parseColor("#F44336"));
    TextView textView = snackView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.parseColor("#FFFFFF"));
    snackbar.setAction("OK", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        snackbar.dismiss();
      }
    });
    snackbar.show();
  }

  public static void showSuccessMessage(View view, String message){
    // LENGTH_SHORT lets the bar close on its own, which is why no OK action is added.
    final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
    View snackView = snackbar.getView();
    snackView.setBackgroundColor(Color.parseColor("#4CAF50"));
    TextView textView = snackView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.parseColor("#FFFFFF"));
    snackbar.show();
  }
}
