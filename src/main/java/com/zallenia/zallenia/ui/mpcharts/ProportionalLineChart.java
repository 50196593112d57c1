/*
 * Measures a line chart to the full width its parent offers, with a height that is a fixed
 * fraction of that width. The fraction is read once from a styled attribute when the view is
 * built, and defaults to 0.75.
 */
package com.zallenia.zallenia.ui.mpcharts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;

import app.icons.StyleableAttrs;

public class ProportionalLineChart extends LineChart {

    private float heightRatio = 0.75f;

    public ProportionalLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Index 0 of the styleable array is read as the ratio, and 0.75 is kept when the attribute
        // is absent. The TypedArray is recycled once the value is read.
        TypedArray parsed = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ProportionalLineChart, 0, 0);
        heightRatio = parsed.getFloat(0, 0.75f);
        parsed.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chartWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Rounds rather than truncates, so 401 px at 0.75 gives 301, not 300.
        setMeasuredDimension(chartWidth, Math.round(chartWidth * heightRatio));
    }
}
