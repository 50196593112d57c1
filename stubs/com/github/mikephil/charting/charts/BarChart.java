// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the bar chart view.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
