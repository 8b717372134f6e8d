// Stand-in for MPAndroidChart (not served by the registries here): the lines of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(List<LineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
