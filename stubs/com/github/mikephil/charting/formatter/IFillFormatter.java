// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): tells where a filled line chart fill ends.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
