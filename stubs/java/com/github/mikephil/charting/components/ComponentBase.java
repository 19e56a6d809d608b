// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

/**
 * Base of the chart parts that can be switched off.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
