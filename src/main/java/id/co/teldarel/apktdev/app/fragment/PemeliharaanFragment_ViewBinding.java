/*
 * Binds PemeliharaanFragment's empty-state layout by id and nulls it on unbind; the fragment finds
 * the RecyclerView itself. A missing id or a view that is not a LinearLayout throws during
 * construction. Unbinding twice throws.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class PemeliharaanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any later unbind call throw.
   */
  private PemeliharaanFragment target;

  public PemeliharaanFragment_ViewBinding(PemeliharaanFragment target, View source) {
    this.target = target;

    target.mLayoutNoPemeliharaan = Utils.findRequiredViewAsType(source, R.id.m_layout_no_pemeliharaan, "field 'mLayoutNoPemeliharaan'",
        LinearLayout.class);
  }

  @Override
  public void unbind() {
    PemeliharaanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutNoPemeliharaan = null;
  }
}
