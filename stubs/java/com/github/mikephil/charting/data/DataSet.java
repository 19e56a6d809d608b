// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries. The styling setters shared by all data sets are accepted and
 * ignored: nothing is drawn.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;

    protected DataSet(List<T> entries, String label) {
        // Copies the list, so a null list throws and later changes to the caller's list go unseen;
        // MPAndroidChart keeps the given list and treats null as empty.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public void setColors(int... colors) {
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    /** Smallest x of the entries; Float.MAX_VALUE when empty, as in the real library. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T entry : entries) {
            min = Math.min(min, entry.getX());
        }
        return min;
    }

    /** Largest x of the entries; -Float.MAX_VALUE when empty, as in the real library. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) {
            max = Math.max(max, entry.getX());
        }
        return max;
    }
}
