// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

/**
 * The horizontal axis.
 */
public class XAxis extends AxisBase {

    /** Where the axis is drawn. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
