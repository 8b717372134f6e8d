// Stand-in for MPAndroidChart (not served by the registries here): a line chart that draws each data
// set as a line in its colour, and the marker at the highlighted point. A tap highlights the point
// nearest to it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private Entry highlighted;
    private float extraTopOffset;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    /**
     * The data is read at once with no null check, so null throws here, whereas MPAndroidChart
     * accepts null and shows its no-data text.
     */
    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        this.highlighted = null;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        invalidate();
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setExtraTopOffset(float offset) {
        this.extraTopOffset = offset;
    }

    /** Marks the point at x of the given data set and hands it to the marker, as a tap does. */
    public void highlightValue(float x, int dataSetIndex) {
        // An index outside the data sets throws here, where MPAndroidChart clears the highlight
        // instead; and here only an entry whose x equals the given x exactly is marked, so with no
        // match the previous highlight stays.
        LineDataSet set = data.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == x) {
                highlight = new Highlight(x, e.getY(), dataSetIndex);
                highlighted = e;
                if (marker != null) {
                    marker.refreshContent(e, highlight);
                }
            }
        }
        invalidate();
    }

    public Highlight getHighlighted() {
        return highlight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int bestSet = -1;
        float bestX = 0, bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(toPixelX(e.getX()) - event.getX()) + Math.abs(toPixelY(e.getY()) - event.getY());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestSet = s;
                    bestX = e.getX();
                }
            }
        }
        if (bestSet >= 0) {
            highlightValue(bestX, bestSet);
        }
        return true;
    }

    private float toPixelX(float x) {
        float range = maxX - minX == 0 ? 1 : maxX - minX;
        return getPaddingLeft() + (x - minX) / range * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float toPixelY(float y) {
        float range = maxY - minY == 0 ? 1 : maxY - minY;
        float top = getPaddingTop() + extraTopOffset;
        return top + (maxY - y) / range * (getHeight() - top - getPaddingBottom() - legend.getTextSizePx(getResources()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // Each set is drawn as straight segments whatever its mode, with no axes, grid, circles,
        // value labels, description or highlight lines, and the legend below shows only coloured
        // labels without the form before each, all of which MPAndroidChart draws by default.
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1);
                Entry b = set.getEntryForIndex(i);
                canvas.drawLine(toPixelX(a.getX()), toPixelY(a.getY()), toPixelX(b.getX()), toPixelY(b.getY()), paint);
            }
        }
        if (legend.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(legend.getTextSizePx(getResources()));
            float x = getPaddingLeft();
            for (int s = 0; s < data.getDataSetCount(); s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                paint.setColor(set.getColor());
                canvas.drawText(set.getLabel(), x, getHeight() - getPaddingBottom() - 2, paint);
                x += paint.measureText(set.getLabel()) + 16;
            }
        }
        if (marker != null && highlighted != null) {
            marker.draw(canvas, toPixelX(highlighted.getX()), toPixelY(highlighted.getY()));
        }
    }
}
