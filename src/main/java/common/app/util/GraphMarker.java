/*
 * Keeps the chart's marker text in step with the highlighted point: a LabeledEntry shows its own
 * label, and any other entry shows its y value cut to a whole number.
 */
package common.app.util;

import android.content.Context;
import android.widget.TextView;

import com.elvovia.games.rikkenscorebord.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The chart's marker: shows the label of the marked point.
 */
public class GraphMarker extends MarkerView {
    private final TextView text;

    public GraphMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        text = findViewById(R.id.graphMarkerText);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // The int cast drops the fraction toward zero, so a plain entry at y -12.7 shows "-12".
        text.setText(entry instanceof LabeledEntry ? ((LabeledEntry) entry).getLabel() : "" + (int) entry.getY());
        super.refreshContent(entry, highlight);
    }
}
