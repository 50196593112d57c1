// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): finds the highlight closest to a touch.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class ChartHighlighter<T extends BarLineChartBase<?>> {
    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /** The highlight of the given axis nearest to the pixel, within minSelectionDistance. */
    public Highlight getClosestHighlightByPixel(List<Highlight> closestValues, float x, float y,
                                                YAxis.AxisDependency axis, float minSelectionDistance) {
        Highlight closest = null;
        float distance = minSelectionDistance;
        for (Highlight h : closestValues) {
            float d = (float) Math.hypot(x - h.getXPx(), y - h.getYPx());
            if (d < distance) {
                closest = h;
                distance = d;
            }
        }
        return closest;
    }
}
