/*
 * Fills the @BindView fields of GangguanView from the inflated view tree and clears them again on
 * unbind.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class GangguanView_ViewBinding implements Unbinder {
  private GangguanView target;

  /**
   * Each required lookup fails if its id is missing or has the wrong type, and the quoted text
   * names the field in that error.
   */
  public GangguanView_ViewBinding(GangguanView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mSpinnerKriteria = Utils.findRequiredViewAsType(source, R.id.m_spinner_kriteria, "field 'mSpinnerKriteria'", Spinner.class);
    target.mLayoutNoData = Utils.findRequiredViewAsType(source, R.id.m_layout_no_data, "field 'mLayoutNoData'", LinearLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    // Bound as a plain View, so no type check is made.
    target.mConnectionIndicator = Utils.findRequiredView(source, R.id.m_connection_indicator, "field 'mConnectionIndicator'");
    target.mTxtKeyword = Utils.findRequiredViewAsType(source, R.id.m_txt_keyword, "field 'mTxtKeyword'", EditText.class);
  }

  @Override
  public void unbind() {
    GangguanView target = this.target;
    // The target is cleared first, so a second unbind call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.toolbar = null;
    target.mSpinnerKriteria = null;
    target.mLayoutNoData = null;
    target.mRootLayout = null;
    target.mConnectionIndicator = null;
    target.mTxtKeyword = null;
  }
}
