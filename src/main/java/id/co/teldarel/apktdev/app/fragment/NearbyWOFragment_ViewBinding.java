/*
 * Binds only NearbyWOFragment's empty-state layout by id and nulls it on unbind; the fragment
 * finds the list itself. A missing id or wrong class throws, and a second unbind throws.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class NearbyWOFragment_ViewBinding implements Unbinder {
  private NearbyWOFragment target;

  public NearbyWOFragment_ViewBinding(NearbyWOFragment target, View source) {
    this.target = target;

    target.mLayoutNoWO = Utils.findRequiredViewAsType(source, R.id.m_layout_no_wo, "field 'mLayoutNoWO'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NearbyWOFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutNoWO = null;
  }
}
