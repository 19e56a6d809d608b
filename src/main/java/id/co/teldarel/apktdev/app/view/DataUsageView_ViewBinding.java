/*
 * Fills a DataUsageView's toolbar, chart, layout and text view fields from a source view, and
 * forwards clicks on the chart to the activity's onViewClicked. The constructor keeps the target
 * and the chart view. unbind nulls every bound field, detaches the chart's click listener, and may
 * run only once per binding.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CombinedChart;

import id.co.teldarel.apkt.R;

public class DataUsageView_ViewBinding implements Unbinder {
  private DataUsageView target;

  private View chartView;

  public DataUsageView_ViewBinding(final DataUsageView target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The chart is looked up once as a plain View so the same reference can be cast into mChart,
    // kept in chartView for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.m_barchart, "field 'mChart' and method 'onViewClicked'");
    target.mChart = Utils.castView(view, R.id.m_barchart, "field 'mChart'", CombinedChart.class);
    chartView = view;
    // The listener holds the final target, so each click that passes the debouncing listener
    // reaches onViewClicked on that activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mTxtTodayTotal = Utils.findRequiredViewAsType(source, R.id.m_txt_today_total, "field 'mTxtTodayTotal'", TextView.class);
    target.mTxtTodayUpload = Utils.findRequiredViewAsType(source, R.id.m_txt_today_upload, "field 'mTxtTodayUpload'", TextView.class);
    target.mTxtTodayDownload = Utils.findRequiredViewAsType(source, R.id.m_txt_today_download, "field 'mTxtTodayDownload'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mTxtAverage = Utils.findRequiredViewAsType(source, R.id.m_txt_average, "field 'mTxtAverage'", TextView.class);
    target.mTxtLifetimeTotal = Utils.findRequiredViewAsType(source, R.id.m_txt_lifetime_total, "field 'mTxtLifetimeTotal'", TextView.class);
    target.mTxtLifetimeUp = Utils.findRequiredViewAsType(source, R.id.m_txt_lifetime_up, "field 'mTxtLifetimeUp'", TextView.class);
    target.mTxtLifetimeDown = Utils.findRequiredViewAsType(source, R.id.m_txt_lifetime_down, "field 'mTxtLifetimeDown'", TextView.class);
  }

  @Override
  public void unbind() {
    DataUsageView target = this.target;
    // A second unbind finds target already null and throws, so fields and the listener are cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mChart = null;
    target.mTxtTodayTotal = null;
    target.mTxtTodayUpload = null;
    target.mTxtTodayDownload = null;
    target.mRootLayout = null;
    target.mTxtAverage = null;
    target.mTxtLifetimeTotal = null;
    target.mTxtLifetimeUp = null;
    target.mTxtLifetimeDown = null;

    // Removing the listener before dropping chartView means the chart no longer holds a listener
    // that refers to the activity.
    chartView.setOnClickListener(null);
    chartView = null;
  }
}
