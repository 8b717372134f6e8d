package common.app.util;

import com.github.mikephil.charting.data.Entry;

/**
 * A chart point that carries the text the marker shows for it.
 */
public class LabeledEntry extends Entry {
    private final String label;

    public LabeledEntry(float x, float y, String label) {
        super(x, y);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
