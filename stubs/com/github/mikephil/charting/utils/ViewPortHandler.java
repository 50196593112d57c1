// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the chart area and its zoom limits.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected float mMaxScaleX = Float.MAX_VALUE;
    protected float mMaxScaleY = Float.MAX_VALUE;

    protected final RectF mContentRect = new RectF();

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= (int) (x * 100f) / 100f - 1;
    }

    public boolean isInBoundsY(float y) {
        return mContentRect.top <= y && mContentRect.bottom >= (int) (y * 100f) / 100f;
    }

    protected float mMinScaleX = 1f;
    protected float mMinScaleY = 1f;

    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(1f, xScale);
    }

    public void setMinimumScaleY(float yScale) {
        mMinScaleY = Math.max(1f, yScale);
    }

    public void setMaximumScaleX(float xScale) {
        mMaxScaleX = xScale;
    }

    public void setMaximumScaleY(float yScale) {
        mMaxScaleY = yScale;
    }
}
