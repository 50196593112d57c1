package com.zallenia.zallenia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

public class ProportionalLineChart extends LineChart {
    public ProportionalLineChart(Context c, AttributeSet attr) {
        super(c, attr);
    }

    // The height is kept at three quarters of the measured width.
    @Override
    protected void onMeasure(int widthMS, int heightMS) {
        int width = View.MeasureSpec.getSize(widthMS);
        // The incoming height spec is ignored. Multiplying before dividing keeps precision, e.g.
        // width 801 gives 2403 / 4 = 600.
        setMeasuredDimension(width, width * 3 / 4);
    }
}
