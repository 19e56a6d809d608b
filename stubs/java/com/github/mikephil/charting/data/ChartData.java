// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets shown by a chart, with their common x range.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets = new ArrayList<>();

    @SafeVarargs
    protected ChartData(T... dataSets) {
        for (T dataSet : dataSets) {
            this.dataSets.add(dataSet);
        }
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Smallest x over all data sets; Float.MAX_VALUE when there is none. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T dataSet : dataSets) {
            min = Math.min(min, dataSet.getXMin());
        }
        return min;
    }

    /** Largest x over all data sets; -Float.MAX_VALUE when there is none. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T dataSet : dataSets) {
            max = Math.max(max, dataSet.getXMax());
        }
        return max;
    }
}
