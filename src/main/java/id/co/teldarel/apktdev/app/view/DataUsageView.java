/*
 * Shows device traffic figures from a TrafficMonitor as formatted byte strings, and charts its
 * records as stacked sent/received bars with a curved line on top. onCreate binds the views and
 * sets up the toolbar, then checks that TrafficStats reports packet counts. Only if it does,
 * loadUsageData fills the text views and builds parallel label, line and bar lists indexed by
 * record position. setupChart then turns those lists into combined chart data, so it must run
 * after they are filled.
 */
package id.co.teldarel.apktdev.app.view;

import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.TrafficSnapshot;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.TrafficMonitor;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

public class DataUsageView extends AppCompatActivity implements OnChartValueSelectedListener
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.m_barchart)
    CombinedChart mChart;
    @BindView(R.id.m_txt_today_total)
    TextView mTxtTodayTotal;
    @BindView(R.id.m_txt_today_upload)
    TextView mTxtTodayUpload;
    @BindView(R.id.m_txt_today_download)
    TextView mTxtTodayDownload;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.m_txt_average)
    TextView mTxtAverage;
    @BindView(R.id.m_txt_lifetime_total)
    TextView mTxtLifetimeTotal;
    @BindView(R.id.m_txt_lifetime_up)
    TextView mTxtLifetimeUp;
    @BindView(R.id.m_txt_lifetime_down)
    TextView mTxtLifetimeDown;


    /**
     * Holds the monitor's records once loadUsageData runs; their list order fixes each record's x
     * position on the chart.
     */
    private List<TrafficSnapshot> snapshots = new ArrayList<>();
    private TrafficMonitor trafficMonitor;

    /**
     * lineEntries, barEntries and dayLabels are parallel: index i in each comes from the i-th
     * snapshot, and i is also its x value on the chart.
     */
    private ArrayList<Entry> lineEntries = new ArrayList<>();
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    /**
     * Stays null unless loadUsageData finds at least one snapshot; the axis formatter that reads
     * it is installed only in that case.
     */
    private String[] dayLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_view);
        ButterKnife.bind(this);

        // setup the toolbar
        setupToolbar();

        // Check traffic support
        checkTrafficSupport();
    }

    /**
     * Builds one bar set from barEntries; each entry carries two values, so the two colours and
     * stack labels apply in that order, sent at the bottom and received above it.
     */
    private BarData createBarData()
    {
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setStackLabels(new String[]{"Upload", "Download"});
        barDataSet.setColors(Color.rgb(33, 150, 243), Color.rgb(255, 193, 7));
        barDataSet.setValueTextColor(Color.rgb(61, 165, 255));
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return new BarData(barDataSet);
    }

    /**
     * Wraps lineEntries in a cubic curve tied to the left axis, the same axis as the bars, so both
     * share one scale.
     */
    private LineData createLineData()
    {
        LineData d = new LineData();

        LineDataSet set = new LineDataSet(lineEntries, "Line DataSet");
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(240, 238, 70));
        set.setCircleRadius(5f);
        set.setFillColor(Color.rgb(240, 238, 70));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(0f);
        set.setValueTextColor(Color.rgb(240, 238, 70));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    /**
     * Called only from loadUsageData after the entry lists are filled, because the line and bar
     * data sets are built from those lists here.
     */
    private void setupChart()
    {
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        // For stacked bars this highlights the touched segment rather than the whole bar.
        mChart.setHighlightFullBarEnabled(false);
        mChart.getLegend().setEnabled(false);

        mChart.setDoubleTapToZoomEnabled(false); // DISABLE DOUBLE TAP TO ZOOM

        // draw bars behind lines
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // Hide right y axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Left y axis
        YAxis leftAxis = mChart.getAxisLeft();
        // The left axis is hidden, but both data sets depend on it, so its minimum of 0 still
        // anchors bars and line at zero.
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);

        // Bottom x axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Granularity 1 puts labels only on whole x values, which match snapshot indices.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // The float is truncated to an index: with three labels, 2.0 gives dayLabels[2]
                // and -0.5 truncates to 0, while the modulo keeps larger values inside the array.
                return dayLabels[(int) value % dayLabels.length];
            }
        });

        // Combined data
        CombinedData data = new CombinedData();

        // Set line data
        data.setData(createLineData());
        // Set bar data
        data.setData(createBarData());

        // Half a unit of padding on each side keeps the first and last bars, centred on their
        // indices, fully visible: with 3 snapshots x runs 0 to 2 and the axis spans -0.5 to 2.5.
        // These bounds replace the minimum of 0 set earlier.
        xAxis.setAxisMaximum(data.getXMax() + 0.5f);
        xAxis.setAxisMinimum(data.getXMin() - 0.5f);

        // Set data to mChart
        mChart.setData(data);

        // Animate chart
        mChart.animateY(1000, Easing.EasingOption.EaseOutSine);

        // Invalidate chart
        mChart.invalidate();
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * If either packet counter returns TrafficStats.UNSUPPORTED, only a dismissible message is
     * shown and the text views and chart stay unfilled.
     */
    private void checkTrafficSupport()
    {
        long rxPackets = TrafficStats.getTotalRxPackets();
        long txPackets = TrafficStats.getTotalTxPackets();
        if (rxPackets == TrafficStats.UNSUPPORTED || txPackets == TrafficStats.UNSUPPORTED)
        {
            SnackbarHelper.showDismissibleMessage(mRootLayout, "Device Anda tidak support trafic data monitoring.");

        } else
        {
            // Load data
            loadUsageData();
        }
    }

    /**
     * Fills the text views from the monitor's byte counts, then turns its records into chart
     * input.
     */
    private void loadUsageData()
    {
        // Init traffic monitor
        trafficMonitor = new TrafficMonitor(this);

        // Get traffic monitor data
        snapshots = trafficMonitor.getRecords();

        // count today total usage
        mTxtTodayUpload.setText(DeviceUtils.formatBytes(trafficMonitor.getUnaccountedTxBytes()));
        mTxtTodayDownload.setText(DeviceUtils.formatBytes(trafficMonitor.getUnaccountedRxBytes()));
        mTxtTodayTotal.setText(DeviceUtils.formatBytes(trafficMonitor.getUnaccountedTotalBytes()));

        // count average bytes per record
        mTxtAverage.setText(DeviceUtils.formatBytes(trafficMonitor.averageBytesPerRecord()));

        // count life time data usage
        mTxtLifetimeTotal.setText(DeviceUtils.formatBytes(trafficMonitor.getTotalBytes()));
        mTxtLifetimeDown.setText(DeviceUtils.formatBytes(trafficMonitor.getRxBytes()));
        mTxtLifetimeUp.setText(DeviceUtils.formatBytes(trafficMonitor.getTxBytes()));

        // With no records the chart is never set up, so dayLabels stays null and the chart stays
        // empty.
        if (snapshots.size() > 0)
        {
            dayLabels = new String[snapshots.size()];
            int i = 0;
            for (TrafficSnapshot snapshot : snapshots)
            {
                // Day labels
                dayLabels[i] = snapshot.getDayLabel();

                // Line data
                lineEntries.add(new Entry(i, snapshot.getTotalKb()));

                // Bar data
                float vals[] = {snapshot.getSentKb(), snapshot.getReceivedKb()};
                // An array value makes a stacked bar: a record with sent 20 and received 80 draws
                // a bar of height 100, split 20 below and 80 above, at the same x as its line
                // point.
                barEntries.add(new BarEntry(i, vals));

                i++;
            }

            // Setup chart
            setupChart();
        }
    }

    @OnClick(R.id.m_barchart)
    public void onViewClicked() {
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }
}
