// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the data of a scatter chart.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {
    public ScatterData(List<? extends IScatterDataSet> dataSets) {
        super(new ArrayList<>());
        for (IScatterDataSet set : dataSets) {
            mDataSets.add((ScatterDataSet) set);
        }
    }
}
