// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

/**
 * Base of the chart parts that can be switched off (accepted and ignored: nothing is drawn).
 */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
