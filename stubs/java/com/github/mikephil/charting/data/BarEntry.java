// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

/**
 * A stacked bar: its y value is the sum of the stacked values.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float value : vals) {
            sum += value;
        }
        return sum;
    }
}
