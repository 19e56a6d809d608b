/*
 * Fills ErrorHandlerView's four view fields from its layout and forwards OK clicks to
 * onViewClicked, while unbind clears the fields and the OK listener. Only the OK view is kept
 * locally, because it is the only one with a listener that unbind must remove. unbind may run only
 * once.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class ErrorHandlerView_ViewBinding implements Unbinder {
  private ErrorHandlerView target;

  private View okButtonView;

  public ErrorHandlerView_ViewBinding(ErrorHandlerView target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the type check in one step, and throws if a view
    // is missing or of the wrong class.
    target.mBtnCall = Utils.findRequiredViewAsType(source, R.id.m_btn_call, "field 'mBtnCall'", Button.class);
    target.mBtnRestart = Utils.findRequiredViewAsType(source, R.id.m_btn_restart, "field 'mBtnRestart'", Button.class);
    target.activityErorHandlerView = Utils.findRequiredViewAsType(source, R.id.activity_eror_handler_view, "field 'activityErorHandlerView'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_btn_ok, "field 'mBtnOk' and method 'onViewClicked'");
    target.mBtnOk = Utils.castView(view, R.id.m_btn_ok, "field 'mBtnOk'", Button.class);
    okButtonView = view;
    // The clicked view is discarded because onViewClicked takes no argument. Debouncing drops
    // quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorHandlerView target = this.target;
    // A second call throws here, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCall = null;
    target.mBtnRestart = null;
    target.activityErorHandlerView = null;
    target.mBtnOk = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
