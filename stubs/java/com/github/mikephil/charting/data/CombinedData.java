// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CombinedData
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

/**
 * Line and bar data shown together; its data sets are those of both.
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        collectDataSets();
    }

    public void setData(BarData data) {
        barData = data;
        collectDataSets();
    }

    private void collectDataSets() {
        getDataSets().clear();
        if (lineData != null) {
            getDataSets().addAll(lineData.getDataSets());
        }
        if (barData != null) {
            getDataSets().addAll(barData.getDataSets());
        }
    }
}
