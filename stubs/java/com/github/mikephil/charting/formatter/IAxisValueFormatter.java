// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into its label.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
