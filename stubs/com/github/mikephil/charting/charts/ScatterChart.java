// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the scatter chart view.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;

public class ScatterChart extends BarLineChartBase<ScatterData> implements ScatterDataProvider {
    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum ScatterShape {
        SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN
    }
}
