// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves.
// Only the members the app calls, plus what the plain drawing needs.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Draws one polyline per data set in its colour, against a left and a right y axis. */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData lineData = getData();
        if (lineData == null) {
            return;
        }
        // Each y range runs exactly from the lowest to the highest value, so the extreme points
        // touch the plot's edges, where MPAndroidChart's y axes add 10 per cent space above and
        // below by default.
        float[] xRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] leftRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] rightRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (LineDataSet set : lineData.getDataSets()) {
            float[] yRange = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                include(xRange, entry.getX());
                include(yRange, entry.getY());
            }
        }
        if (xRange[0] > xRange[1]) {
            return;
        }
        RectF area = contentRect();
        paint.setStyle(Paint.Style.FILL);
        if (getLegend().isEnabled()) {
            drawLegend(canvas, area, lineData);
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                area.bottom -= paint.getFontSpacing();
            } else {
                area.top += paint.getFontSpacing();
            }
        }
        area.left += axisWidth(axisLeft, leftRange);
        area.right -= axisWidth(axisRight, rightRange);
        drawYAxis(canvas, area, axisLeft, leftRange, true);
        drawYAxis(canvas, area, axisRight, rightRange, false);
        drawXAxis(canvas, area, xRange);

        for (LineDataSet set : lineData.getDataSets()) {
            float[] yRange = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                xs[i] = position(entry.getX(), xRange, area.left, area.width());
                ys[i] = position(entry.getY(), yRange, area.bottom, -area.height());
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[count - 1], area.bottom);
                fill.lineTo(xs[0], area.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                if (set.isDrawCirclesEnabled()) {
                    // Circles are a fixed 4 dp, filled in the line colour and without a hole,
                    // where MPAndroidChart uses the set's circle radius, circle colours and hole.
                    canvas.drawCircle(xs[i], ys[i], dp(4), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    // Values take the line colour and the text size left by the x axis, where
                    // MPAndroidChart uses the set's own value colour and value text size.
                    canvas.drawText(String.valueOf(set.getEntryForIndex(i).getY()), xs[i], ys[i] - dp(6), paint);
                }
            }
        }
    }

    private static void include(float[] range, float value) {
        range[0] = Math.min(range[0], value);
        range[1] = Math.max(range[1], value);
    }

    /** Where value falls between start and start + length; the middle when the range is one value. */
    private static float position(float value, float[] range, float start, float length) {
        return range[1] > range[0] ? start + (value - range[0]) / (range[1] - range[0]) * length
                : start + length / 2;
    }

    /** One coloured square and label per data set, on the side the legend's alignment names. */
    private void drawLegend(Canvas canvas, RectF area, LineData lineData) {
        Legend legend = getLegend();
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = paint.getTextSize();
        float gap = dp(8);
        float width = 0f;
        for (LineDataSet set : lineData.getDataSets()) {
            width += box + gap / 2 + paint.measureText(set.getLabel()) + gap;
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                ? area.centerX() - width / 2 : area.left;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float baseline = top ? area.top + box : area.bottom - paint.descent();
        for (LineDataSet set : lineData.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + gap / 2;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + gap;
        }
        if (top) {
            area.top += paint.getFontSpacing() + gap / 2;
        } else {
            area.bottom -= paint.getFontSpacing() + gap / 2;
        }
    }

    private float axisWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || range[0] > range[1]) {
            return 0f;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float value : axis.labelValues(range[0], range[1])) {
            width = Math.max(width, paint.measureText(axis.formatLabel(value)));
        }
        return width + dp(8);
    }

    private void drawYAxis(Canvas canvas, RectF area, YAxis axis, float[] range, boolean left) {
        if (!axis.isEnabled() || range[0] > range[1]) {
            return;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? area.left - dp(4) : area.right + dp(4);
        for (float value : axis.labelValues(range[0], range[1])) {
            float y = position(value, range, area.bottom, -area.height());
            canvas.drawText(axis.formatLabel(value), x, y + paint.getTextSize() / 3, paint);
            if (axis.isDrawGridLinesEnabled()) {
                // Grid lines, here and on the x axis, take the axis text colour, where
                // MPAndroidChart draws them in the axis grid colour.
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, RectF area, float[] range) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? area.bottom + paint.getTextSize() : area.top - paint.descent();
        for (float value : xAxis.labelValues(range[0], range[1])) {
            float x = position(value, range, area.left, area.width());
            canvas.drawText(xAxis.formatLabel(value), x, y, paint);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
        }
    }
}
