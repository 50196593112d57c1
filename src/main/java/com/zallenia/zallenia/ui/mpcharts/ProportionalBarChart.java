/*
 * Sizes an MPAndroidChart bar chart to the width its parent offers, capped at 600 dp converted to
 * pixels, with a height of three quarters of that width.
 */
package com.zallenia.zallenia.ui.mpcharts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

public class ProportionalBarChart extends BarChart {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a hard limit on width, keeping a 4:3 ratio
        int chartWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), (int)(600 * getResources().getDisplayMetrics().density));
        // Integer math, so a 1000 px width gives 750 px. The incoming height spec is ignored.
        setMeasuredDimension(chartWidth, chartWidth * 3 / 4);
    }

    public ProportionalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
