// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bar entries, possibly stacked; the stack labels are accepted and ignored.
 */
public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setStackLabels(String[] labels) {
    }
}
