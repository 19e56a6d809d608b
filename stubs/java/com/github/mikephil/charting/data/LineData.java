// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

/**
 * Line data sets.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData() {
    }
}
