// Stand-in for MPAndroidChart (not served by the registries here): the points and style of one line.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * These four setters store nothing here, whereas MPAndroidChart keeps each setting and its
     * renderer draws values, circles and fill accordingly.
     */
    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawFilled(boolean filled) {
    }
}
