// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the data of a line chart.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
