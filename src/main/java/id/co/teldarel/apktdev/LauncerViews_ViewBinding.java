/*
 * ButterKnife binding for LauncerViews. The constructor finds m_root_layout in the source view,
 * throwing if it is missing or not a LinearLayout. unbind clears that field and the target, so a
 * second call throws IllegalStateException.
 */
package id.co.teldarel.apktdev;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class LauncerViews_ViewBinding implements Unbinder {
  private LauncerViews target;

  public LauncerViews_ViewBinding(LauncerViews target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LauncerViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
  }
}
