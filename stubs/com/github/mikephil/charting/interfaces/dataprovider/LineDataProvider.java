// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): what a line chart provides to its fill formatter.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
