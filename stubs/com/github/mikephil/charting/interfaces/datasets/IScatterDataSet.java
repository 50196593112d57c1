// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the scatter data set interface.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public interface IScatterDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    IShapeRenderer getShapeRenderer();
}
