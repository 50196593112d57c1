// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): a stacked bar value.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }

    public float[] getYVals() {
        return mYVals;
    }
}
