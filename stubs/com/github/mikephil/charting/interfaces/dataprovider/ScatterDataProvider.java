// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): what a scatter chart provides to its renderer.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

public interface ScatterDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);
}
