/*
 * Fills InfoAppFragment's five view fields from the inflated layout and nulls them on unbind. A
 * lookup throws if its id is missing or the view is of another class. unbind throws if it is
 * called again after the target was cleared.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class InfoAppFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the check in unbind relies on that null.
   */
  private InfoAppFragment target;

  public InfoAppFragment_ViewBinding(InfoAppFragment target, View source) {
    this.target = target;

    target.mTxtPhone = Utils.findRequiredViewAsType(source, R.id.m_txt_phone, "field 'mTxtPhone'", TextView.class);
    target.mTxtImei = Utils.findRequiredViewAsType(source, R.id.m_txt_imei, "field 'mTxtImei'", TextView.class);
    // Bound as a FrameLayout, so the view with this id in the layout must be of that class.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", FrameLayout.class);
    target.mTxtFlavor = Utils.findRequiredViewAsType(source, R.id.m_txt_flavor, "field 'mTxtFlavor'", TextView.class);
    target.mImgLogo = Utils.findRequiredViewAsType(source, R.id.m_img_logo, "field 'mImgLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    InfoAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtPhone = null;
    target.mTxtImei = null;
    target.mRootLayout = null;
    target.mTxtFlavor = null;
    target.mImgLogo = null;
  }
}
