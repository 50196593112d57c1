// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): draws one point's shape.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IShapeRenderer {
    void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY,
                     Paint renderPaint);
}
