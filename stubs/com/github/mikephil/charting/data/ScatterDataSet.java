// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the points of a scatter chart.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;
    private float mShapeSize = 15f;
    private IShapeRenderer mShapeRenderer;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mShape = shape;
    }

    public void setScatterShapeSize(float size) {
        mShapeSize = size;
    }

    public void setShapeRenderer(IShapeRenderer shapeRenderer) {
        mShapeRenderer = shapeRenderer;
    }

    @Override
    public IShapeRenderer getShapeRenderer() {
        return mShapeRenderer;
    }
}
