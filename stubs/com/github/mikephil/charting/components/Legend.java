// Stand-in for MPAndroidChart (not served by the registries here): the legend of the lines, drawn
// in one row below them.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public void setWordWrapEnabled(boolean enabled) {
    }

    /** The text size in pixels, from the size in sp that was set. */
    public float getTextSizePx(android.content.res.Resources resources) {
        return textSize * resources.getDisplayMetrics().scaledDensity;
    }
}
