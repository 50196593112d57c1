package com.zallenia.zallenia.ui.mpcharts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.g_2;

import app.chart.render.ValueLabelRenderer;

public class ScatterChart extends g_2 {

    @Override
    protected void q() {
        // The super call comes first so the values set below are the ones that remain.
        super.q();
        s = new ValueLabelRenderer(this, v, u);
        getXAxis().R(0.5f);
        getXAxis().Q(0.5f);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
