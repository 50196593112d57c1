// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): maps values to pixels.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;

    protected final Matrix mMatrix = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps x, y pairs of values to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrix.mapPoints(pts);
    }
}
