// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.CombinedChart (the real library
// is a chart renderer that is not served by the package registries): a plain View that keeps the
// data set on it and draws nothing of its own, so its display settings are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;

/**
 * A chart of line and bar data with a legend, an x axis and left and right y axes. Layouts may
 * inflate it.
 */
public class CombinedChart extends View {

    /** The kinds of data, in the order they may be drawn. */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private CombinedData data;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Keeps the data and redraws. */
    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawOrder(DrawOrder[] order) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Shows the data at once (no renderer, so nothing to animate) and redraws. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }
}
