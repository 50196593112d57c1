// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the animation phases of a chart.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
