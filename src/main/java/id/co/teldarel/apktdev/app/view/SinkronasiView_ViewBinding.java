/*
 * Fills SinkronasiView's five @BindView fields from its layout and clears them again on unbind.
 * Each lookup throws an exception naming the field when the id is missing or the view has the
 * wrong type, so a layout change shows up at bind time. unbind may run only once: a second call
 * throws because target is already null.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class SinkronasiView_ViewBinding implements Unbinder {
  private SinkronasiView target;

  public SinkronasiView_ViewBinding(SinkronasiView target, View view) {
    this.target = target;

    target.mBtnSync = Utils.findRequiredViewAsType(view, R.id.m_btn_sync, "field 'mBtnSync'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoData = Utils.findRequiredViewAsType(view, R.id.m_layout_no_data, "field 'mLayoutNoData'", LinearLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(view, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    // Looked up without a type check, since the field is a plain View.
    target.mConnectionIndicator = Utils.findRequiredView(view, R.id.m_connection_indicator, "field 'mConnectionIndicator'");
  }

  @Override
  public void unbind() {
    SinkronasiView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSync = null;
    target.mRecyclerView = null;
    target.mLayoutNoData = null;
    target.mRootLayout = null;
    target.mConnectionIndicator = null;
  }
}
