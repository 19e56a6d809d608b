// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries with the styling shared by all data sets.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int[] colors = new int[0];
    private int valueTextColor;
    private float valueTextSize;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency;

    protected DataSet(List<T> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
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
