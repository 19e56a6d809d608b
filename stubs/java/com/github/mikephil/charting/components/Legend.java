// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.components;

/**
 * The legend of a chart.
 */
public class Legend extends ComponentBase {
}
