/*
 * Ties LoginView's annotated fields to views looked up in the given source view. Clicks on the
 * login button and the info image are routed to onViewClicked. unbind nulls the fields and removes
 * both listeners, and it can run only once.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class LoginView_ViewBinding implements Unbinder {
  private LoginView target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View viewBtnLogin;

  private View viewImgInfo;

  @UiThread
  public LoginView_ViewBinding(final LoginView target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if a view with the id is missing or is of another type, naming the
    // field in the message.
    target.mTxtUsername = Utils.findRequiredViewAsType(source, R.id.m_txt_username, "field 'mTxtUsername'", EditText.class);
    target.mTxtPassword = Utils.findRequiredViewAsType(source, R.id.m_txt_password, "field 'mTxtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.m_btn_login, "field 'mBtnLogin'", Button.class);
    viewBtnLogin = view;
    // Rapid repeated clicks are filtered, so a double tap does not start two login chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.m_img_info, "field 'mImgInfo' and method 'onViewClicked'");
    target.mImgInfo = Utils.castView(view, R.id.m_img_info, "field 'mImgInfo'", ImageView.class);
    viewImgInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTxtVersion = Utils.findRequiredViewAsType(source, R.id.m_txt_version, "field 'mTxtVersion'", TextView.class);
    target.mTxtImei = Utils.findRequiredViewAsType(source, R.id.m_txt_imei_field, "field 'mTxtImei'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginView target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtUsername = null;
    target.mTxtPassword = null;
    target.mBtnLogin = null;
    target.mRootLayout = null;
    target.mImgInfo = null;
    target.mTxtVersion = null;
    target.mTxtImei = null;

    // Removing the listeners stops the views from keeping this binding, and through it the
    // activity, reachable.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewImgInfo.setOnClickListener(null);
    viewImgInfo = null;
  }
}
