// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves.
// Only the members the app calls, plus what the plain drawing needs.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Draws the slices in proportion to the entries, the hole, and the centre text. */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f; // percent of the radius
    private CharSequence centerText = "";
    private float centerTextSize = 12f; // dp
    private int centerTextColor = Color.BLACK;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = contentRect();
        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2;
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        PieData pieData = getData();
        if (pieData != null) {
            PieDataSet set = pieData.getDataSet();
            float total = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += Math.max(0f, set.getEntryForIndex(i).getY());
            }
            if (total > 0f) {
                // Each slice is an arc of a ring as thick as radius minus hole.
                float ring = radius - hole;
                float middle = hole + ring / 2;
                RectF oval = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
                float start = -90f;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float value = Math.max(0f, set.getEntryForIndex(i).getY());
                    float sweep = 360f * value / total;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ring);
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, start, sweep, false, paint);
                    if (set.isDrawValuesEnabled() && value > 0f) {
                        double angle = Math.toRadians(start + sweep / 2);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.BLACK);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTextSize(dp(10));
                        // Values print through String.valueOf, so 25 shows as "25.0";
                        // MPAndroidChart instead formats each value through the data set's value
                        // formatter.
                        canvas.drawText(String.valueOf(value), cx + (float) Math.cos(angle) * middle,
                                cy + (float) Math.sin(angle) * middle, paint);
                    }
                    start += sweep;
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (hole > 0f && Color.alpha(holeColor) > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (!TextUtils.isEmpty(centerText)) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
