/*
 * Scatter chart that uses ValueLabelRenderer for drawing and pads the x axis by half a unit on
 * each side.
 */
package com.zallenia.zallenia.ui.mpcharts;

import android.content.Context;
import android.util.AttributeSet;


import app.chart.render.ValueLabelRenderer;

public class ScatterChart extends com.github.mikephil.charting.charts.ScatterChart {

    @Override
    protected void init() {
        super.init();
        // Replaces the renderer that super.init() set, so it must come after that call.
        mRenderer = new ValueLabelRenderer(this, mAnimator, mViewPortHandler);
        // Half a unit keeps points at the first and last x values off the axis edges.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
