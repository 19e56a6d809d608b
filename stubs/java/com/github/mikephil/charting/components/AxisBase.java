// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The range, step and labels of an axis; only the label formatter is kept (nothing is drawn).
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
    }

    public void setAxisMaximum(float max) {
    }

    public void setGranularity(float granularity) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
