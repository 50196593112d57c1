// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the x axis.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    protected XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
