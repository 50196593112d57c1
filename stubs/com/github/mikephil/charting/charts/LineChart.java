// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the line chart view.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
