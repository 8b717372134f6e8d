// Stand-in for MPAndroidChart (not served by the registries here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
