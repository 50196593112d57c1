/*
 * Draws each scatter data set with MPAndroidChart, mapping every entry to pixel space and drawing
 * its shape in the data set's color for that entry's index. drawDataSet walks entries in index
 * order up to the animated X phase and skips points outside the view port. drawValue hands value
 * labels to the parent renderer.
 */
package app.chart.render;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;

import com.github.mikephil.charting.renderer.ScatterChartRenderer;

import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public class ValueLabelRenderer extends ScatterChartRenderer {
    public ValueLabelRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /** buffer for the pixel position of the current point */
    float[] pointBuffer = new float[2];

    @Override
    protected void drawDataSet(Canvas canvas, IScatterDataSet dataSet) {
        if(dataSet.getEntryCount() < 1)
            return;

        ViewPortHandler viewPortHandler = this.mViewPortHandler;

        Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();

        IShapeRenderer shapeRenderer = dataSet.getShapeRenderer();

        // With no shape renderer there is nothing to draw, so the whole data set is skipped.
        if(shapeRenderer == null)
            return;

        // Limits drawing to the share of entries shown by the X animation, e.g. 10 entries at
        // phaseX 0.35 gives ceil(3.5) = 4; the min caps the count at the entry total.
        final int max = (int) Math.min(
                Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX()),
                (float) dataSet.getEntryCount()
        );

        for (int i = 0; i < max; i++) {
            Entry e = dataSet.getEntryForIndex(i);

            pointBuffer[0] = e.getX();
            // Scales y by the Y animation phase, so at phase 0.5 a value of 8 is plotted at 4.
            pointBuffer[1] = e.getY() * phaseY;

            trans.pointValuesToPixel(pointBuffer);

            // Ends the loop at the first point past the right edge, which drops every later entry;
            // this only fits entries sorted by x.
            if (!viewPortHandler.isInBoundsRight(pointBuffer[0]))
                break;

            // Points left of the view port or outside its vertical bounds are skipped, but the
            // loop goes on to later entries.
            if (!viewPortHandler.isInBoundsLeft(pointBuffer[0])
                    || !viewPortHandler.isInBoundsY(pointBuffer[1]))
                continue;

            // Use the data set's color for this entry
            mRenderPaint.setColor(dataSet.getColor(i));

            shapeRenderer.renderShape(canvas, dataSet, this.mViewPortHandler,
                    pointBuffer[0],
                    pointBuffer[1], mRenderPaint
            );

            String.valueOf(pointBuffer[0]);
            String.valueOf(pointBuffer[1]);
            String.valueOf(mRenderPaint.getColor());
        }
    }

    @Override
    public void drawValue(Canvas canvas, String formattedValue, float x, float y, int color) {
        super.drawValue(canvas, formattedValue, x, y, color);

        String.valueOf(x);
        String.valueOf(y);
        String.valueOf(color);
    }
}
