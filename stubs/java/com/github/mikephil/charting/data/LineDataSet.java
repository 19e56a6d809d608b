// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet
// (the real library is a chart renderer that is not served by the package registries).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Line entries with the line, circle and fill styling.
 */
public class LineDataSet extends DataSet<Entry> {

    /** How the line between points is drawn. */
    public enum Mode {
        CUBIC_BEZIER
    }

    private float lineWidth = 1f;
    private int circleColor;
    private float circleRadius = 4f;
    private int fillColor;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
