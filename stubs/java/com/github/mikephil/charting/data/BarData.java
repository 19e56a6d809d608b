// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

/**
 * Bar data sets.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
