// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

/**
 * One point of a data set.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }
}
