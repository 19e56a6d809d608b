// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.highlight;

/**
 * A selected value of a chart. The stand-in chart has no touch selection, so none is ever made.
 */
public class Highlight {
}
