// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves.
// Only the members the app calls, plus what the plain drawing needs.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
