// Stand-in for MPAndroidChart (not served by the registries here): an axis.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    protected float granularity = 1f;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }
}
