// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the line data set interface.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
