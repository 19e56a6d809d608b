/*
 * Fills InfoUserFragment's four text-view fields by id and clears them on unbind. A missing id or
 * a wrong class throws during construction. A second unbind throws because the target is already
 * null.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class InfoUserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binder as used up.
   */
  private InfoUserFragment target;

  public InfoUserFragment_ViewBinding(InfoUserFragment target, View source) {
    this.target = target;

    target.mTxtIduser = Utils.findRequiredViewAsType(source, R.id.m_txt_iduser, "field 'mTxtIduser'", TextView.class);
    target.mTxtUsername = Utils.findRequiredViewAsType(source, R.id.m_txt_username, "field 'mTxtUsername'", TextView.class);
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.m_txt_name, "field 'mTxtName'", TextView.class);
    target.mTxtUnitid = Utils.findRequiredViewAsType(source, R.id.m_txt_unitid, "field 'mTxtUnitid'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtIduser = null;
    target.mTxtUsername = null;
    target.mTxtName = null;
    target.mTxtUnitid = null;
  }
}
