// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): told when a value is selected.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
