/*
 * Connects a DialogInfo to its layout. The constructor finds both views, stores them in the
 * activity's fields and routes their clicks to onViewClicked; unbind reverses all of this. It
 * keeps its own references to the two views so their listeners can still be removed after the
 * activity's fields are cleared. The constructor needs the layout already set, and unbind may run
 * only once.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class DialogInfo_ViewBinding implements Unbinder {
  private DialogInfo target;

  private View imgCloseView;

  private View sendMailView;

  public DialogInfo_ViewBinding(DialogInfo target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, and castView throws if the view is
    // not an ImageView. A layout mismatch therefore fails at bind time, not later.
    View view = Utils.findRequiredView(source, R.id.m_img_close, "field 'mImgClose' and method 'onViewClicked'");
    target.mImgClose = Utils.castView(view, R.id.m_img_close, "field 'mImgClose'", ImageView.class);
    imgCloseView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled. The clicked view is passed on so onViewClicked can tell the two buttons apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_btn_sendmail, "field 'mBtnSendmail' and method 'onViewClicked'");
    target.mBtnSendmail = Utils.castView(view, R.id.m_btn_sendmail, "field 'mBtnSendmail'", Button.class);
    sendMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DialogInfo target = this.target;
    // target is nulled before anything else is cleared, so a second unbind throws here instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgClose = null;
    target.mBtnSendmail = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    sendMailView.setOnClickListener(null);
    sendMailView = null;
  }
}
