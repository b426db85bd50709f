// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves.
// Only the members the app calls, plus what the plain drawing needs.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        /**
         * Only two of the positions that MPAndroidChart offers, which also include BOTH_SIDED and
         * the inside placements.
         */
        TOP, BOTTOM
    }
}
