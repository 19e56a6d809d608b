// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

/**
 * A vertical axis (the chart has a left and a right one).
 */
public class YAxis extends AxisBase {

    /** The vertical axis a data set is scaled against. */
    public enum AxisDependency {
        LEFT
    }
}
