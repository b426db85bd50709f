// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves.
// Only the members the app calls, plus what the plain drawing needs.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private float granularity;
    private int labelCount = 6;
    private IAxisValueFormatter valueFormatter;

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        // The count is stored as given, and only labelValues raises it to at least 2;
        // MPAndroidChart's setLabelCount clamps it to between 2 and 25.
        this.labelCount = labelCount;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Label values from min to max: at most labelCount, at least granularity apart. */
    public float[] labelValues(float min, float max) {
        int count = Math.max(labelCount, 2);
        float step = Math.max((max - min) / (count - 1), granularity);
        int n = step > 0f ? Math.min(count, (int) ((max - min) / step) + 1) : 1;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    /** The label of a value, through the value formatter given, else as a plain number. */
    public String formatLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : new DecimalFormat("#,##0.##").format(value);
    }
}
