/*
 * Fills the four view fields of a ChangePasswordView from a source view and clears them again in
 * unbind. The constructor looks up each id and casts it to the field's type, and unbind may run
 * only once per binding.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class ChangePasswordView_ViewBinding implements Unbinder {
  private ChangePasswordView target;

  public ChangePasswordView_ViewBinding(ChangePasswordView target, View source) {
    this.target = target;

    target.mTxtOldpass = Utils.findRequiredViewAsType(source, R.id.m_txt_oldpass, "field 'mTxtOldpass'", EditText.class);
    target.mTxtNewPass = Utils.findRequiredViewAsType(source, R.id.m_txt_new_pass, "field 'mTxtNewPass'", EditText.class);
    target.mTxtNewPassConf = Utils.findRequiredViewAsType(source, R.id.m_txt_new_pass_conf, "field 'mTxtNewPassConf'", EditText.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChangePasswordView target = this.target;
    // Taking the target and then setting it to null makes a second unbind call fail here instead
    // of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtOldpass = null;
    target.mTxtNewPass = null;
    target.mTxtNewPassConf = null;
    target.mRootLayout = null;
  }
}
