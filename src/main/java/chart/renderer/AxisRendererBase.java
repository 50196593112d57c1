package chart.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import chartcomponents.AxisBase;
import chartutils.PointD;
import chartutils.Transformer;
import chartutils.Utils;
import chartutils.ViewPortHandler;

public abstract class AxisRendererBase extends AxisRenderer {
    /**
     * base axis this axis renderer works with
     */
    protected AxisBase axis;

    /**
     * transformer used to convert screen pixels to values
     */
     protected Transformer transformer;

     /**
      * paint for the grid lines
      */
     protected Paint gridPaint;

    /**
     * paint for the label values
     */
    protected Paint labelPaint;

    /**
     * paint for the axis line
     */
    protected Paint axisLinePaint;

    /**
     * anti-aliased base paint
     */
    protected Paint basePaint;

    /**
     * Paints are created only when viewPortHandler is non-null. Otherwise they stay null, and
     * getBasePaint returns null.
     */
    public AxisRendererBase(ViewPortHandler viewPortHandler, Transformer transformer, AxisBase axis) {
        super(viewPortHandler);

        this.transformer = transformer;
        this.axis = axis;

        if (this.viewPortHandler != null) {
            basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            gridPaint = new Paint();
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(1f);
            gridPaint.setStyle(Paint.Style.STROKE);
            // Applied after setColor, which resets alpha. A value of 90 out of 255 leaves grid
            // lines about a third opaque.
            gridPaint.setAlpha(90);

            axisLinePaint = new Paint();
            axisLinePaint.setColor(Color.BLACK);
            axisLinePaint.setStrokeWidth(1f);
            axisLinePaint.setStyle(Paint.Style.STROKE);

            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Computes the axis values.
     * 
     * @param min the minimum value for this axis
     * @param max the maximum value for this axis
     * @param inverted whether the axis is inverted
     */
    public void computeAxisRange(float min, float max, boolean inverted) {

        ViewPortHandler h = this.viewPortHandler;
        // When zoomed in on y and the content has real width, the visible range replaces min and
        // max, so the labels follow the viewport.
        if (h!=null && h.contentWidth() > 10 && !h.isFullyZoomedOutY()) {

            PointD p1 = transformer.getValuesByTouchPoint(h.contentLeft(), h.contentTop());
            PointD p2 = transformer.getValuesByTouchPoint(h.contentLeft(), h.contentBottom());

            // The bottom edge gives the minimum value unless the axis is inverted.
            if (!inverted) {
                min = (float) p2.y;
                max = (float) p1.y;
            } else {
                min = (float) p1.y;
                max = (float) p2.y;
            }

            // These instances go back to the pool, so p1 and p2 must not be read after this.
            PointD.recycleInstance(p1);
            PointD.recycleInstance(p2);
        }

        computeLabelValues(min, max);
    }

    /**
     * Computes the labels that need to be drawn on the axis.
     * 
     * @param approxMin the minimum value for this axis
     * @param approxMax the maximum value for this axis
     */
    protected void computeLabelValues(float approxMin, float approxMax) {

        int labelCount = axis.getLabelCount();
        double range = Math.abs(approxMax - approxMin);

        // With no labels, a zero or negative range, or an infinite range, all entry arrays become
        // empty.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            axis.entries = new float[]{};
            axis.centeredEntries = new float[]{};
            axis.entryCount = 0;

            return;
        }

        // Find out how much spacing there should be between labels
        double rawInterval = range / labelCount;
        double interval = Utils.roundToNextSignificant(rawInterval);
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        // For example, an interval of 70 with a magnitude of 10 has leading digit 7 and becomes
        // 100.
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher, to avoid intervals like 0.9 or
            // 90
            interval = Math.floor(10 * intervalMagnitude);
        }

        int n = axis.isCenterAxisLabelsEnabled() ? 1 : 0;

        if (axis.isForceLabelsEnabled()) {

            // Forced labels are spread evenly with both ends included: a range of 100 with 6
            // labels places them 20 apart.
            interval = (float) range / (labelCount - 1);

            axis.entryCount = labelCount;

            // Arrays are only grown, never shrunk; entryCount tells how many leading entries are
            // valid.
            if (axis.entries.length < labelCount) {
                // Ensure entries holds at least labelCount values
                axis.entries = new float[labelCount];
            }

            float v = approxMin;

            for (int i = 0; i < labelCount; i++) {

                axis.entries[i] = v;
                v += interval;
            }

            n = labelCount;

        } else {

            // These are the first and last multiples of interval inside the range: interval 20
            // over 13..95 gives 20, 40, 60, 80.
            double first = interval == 0.0 ? 0.0 : Math.ceil(approxMin / interval) * interval;

            if (axis.isCenterAxisLabelsEnabled()) {
                // Starts one step lower so the centred labels, which sit half an interval up,
                // still cover the first span.
                first -= interval;
            }

            double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(approxMax / interval)
                    * interval);

            if (interval != 0.0) {
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            axis.entryCount = n;

            if (axis.entries.length < n) {
                // Ensure entries holds at least n values
                axis.entries = new float[n];
            }

            double f = first;
            int i = 0;

            while (i < n) {

                // Turns -0.0 into 0.0, because -0.0 == 0.0 holds, so no label reads as negative
                // zero.
                if (f == 0.0)
                    f = 0.0;

                axis.entries[i] = (float) f;
                f += interval;
                ++i;
            }
        }

        // set decimals
        if (interval < 1) {
            // For example, an interval of 0.05 gives ceil(1.30) = 2 decimals.
            axis.decimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            axis.decimals = 0;
        }

        if (axis.isCenterAxisLabelsEnabled()) {

            if (axis.centeredEntries.length < n) {
                // Ensure centeredEntries holds at least n values
                axis.centeredEntries = new float[n];
            }

            // Centred labels sit halfway between entries, for example 10 above each entry for an
            // interval of 20.
            float offset = (float) interval / 2f;

            for (int i = 0; i < n; i++) {
                axis.centeredEntries[i] = axis.entries[i] + offset;
            }
        }
    }

    public Paint getBasePaint() {
        return basePaint;
    }

}
