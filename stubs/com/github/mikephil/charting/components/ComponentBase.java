// Stand-in for MPAndroidChart (not served by the registries here): what every chart part has.
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
