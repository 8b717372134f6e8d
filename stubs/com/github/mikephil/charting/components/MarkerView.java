// Stand-in for MPAndroidChart (not served by the registries here): a view drawn above the marked
// point, filled from a layout.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the marked entry before the marker is drawn; lays the view out anew. */
    public void refreshContent(Entry entry, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker centred above the point (posX, posY), or below it at the top edge. */
    public void draw(Canvas canvas, float posX, float posY) {
        int saved = canvas.save();
        float x = Math.max(0, Math.min(posX - getWidth() / 2f, canvas.getWidth() - getWidth()));
        canvas.translate(x, posY < getHeight() ? posY : posY - getHeight());
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
