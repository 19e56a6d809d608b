// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Line entries; the line, circle and fill styling is accepted and ignored.
 */
public class LineDataSet extends DataSet<Entry> {

    /** How the line between points is drawn. */
    public enum Mode {
        CUBIC_BEZIER
    }

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setFillColor(int color) {
    }

    public void setMode(Mode mode) {
    }
}
