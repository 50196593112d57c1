/*
 * Turns a DataSeries into a flat float array of four-float records (x start, y start, x end, y
 * end): one record per plain entry, one per stack part when stacked. Width and smoothing are read
 * directly during build, so they must be set before it.
 */
package render.buffer;

import entries.DataEntry;
import series.DataSeries;

public class LineChartRenderer extends VertexBuffer<DataSeries> {

    protected int mode;
    protected boolean stacked;

    protected int seriesIndex = 0;
    protected boolean smooth = false;
    /**
     * Full width of each record, centered on the entry's x: 1 gives x - 0.5 to x + 0.5.
     */
    protected float lineWidth = 1;

    public LineChartRenderer(int size, int mode, boolean stacked) {
        super(size);

        this.mode = mode;
        this.stacked = stacked;
    }

    /**
     * No bounds check: values must hold four floats for each record of a build, or the write
     * throws ArrayIndexOutOfBoundsException.
     */
    protected void addVertex(float xStart, float yStart, float xEnd, float yEnd) {
        values[position++] = xStart;
        values[position++] = yStart;
        values[position++] = xEnd;
        values[position++] = yEnd;
    }

    public void build(DataSeries data) {
        // The limit is a float: 3 entries and scaleX 1.5 give 4.5, so indexes 0 to 4 are requested
        // from getEntry; null entries are skipped.
        float dataCount = data.getEntryCount() * scaleX;
        float x, y, left, right;

        float halfLineWidth = lineWidth / 2;

        for (int i = 0; i < dataCount; i++) {
            DataEntry entry = data.getEntry(i);

            if (entry == null) continue;

            x = entry.getX();
            y = entry.getY();
            float yStart, yEnd;
            float[] stackValues = entry.getStackValues();

            if (stacked && stackValues != null) {
                // Negative parts are stacked as magnitudes above the negated baseline, apart from
                // the positive run in currentY. Example, baseline 1 and [2, -3]: 0 to 2, then -1
                // to 2.
                float prevY = -entry.getBaseline();
                float currentY = 0;
                float currentValue, from, to;

                // Go front to back:
                for (int j = 0; j < stackValues.length; j++) {
                    currentValue = stackValues[j];

                    // A zero value on an empty side spans no height:
                    if (currentValue == 0 && (currentY == 0 || prevY == 0)) {
                        from = currentValue;
                        to = currentValue;
                    } else if (currentValue >= 0) {
                        from = currentY;
                        to = currentValue + currentY;
                        currentY = to;
                    } else {
                        from = prevY;
                        to = Math.abs(currentValue) + prevY;
                        prevY = to;
                    }

                    left = x - halfLineWidth;
                    right = x + halfLineWidth;

                    // Example, a span from 0 to 2: smooth gives yStart 0 and yEnd 2, otherwise
                    // yStart 2 and yEnd 0.
                    if (smooth) {
                        yEnd = from >= to ? from : to;
                        yStart = from <= to ? from : to;
                    } else {
                        yStart = from >= to ? from : to;
                        yEnd = from <= to ? from : to;
                    }

                    yStart *= scaleY;
                    yEnd *= scaleY;

                    addVertex(
                        left, yStart,
                        right, yEnd
                    );

                }
            } else {
                left = x - halfLineWidth;
                right = x + halfLineWidth;

                if (smooth) {
                    yEnd = y >= 0 ? y : 0;
                    yStart = y <= 0 ? y : 0;
                } else {
                    yStart = y >= 0 ? y : 0;
                    yEnd = y <= 0 ? y : 0;
                }

                // In either layout the other bound is 0, so scaling one bound is enough.
                if (yStart != 0) {
                    yStart *= scaleY;
                } else {
                    // Example: y = -2, scaleY 3, not smooth gives yStart 0 and yEnd -6.
                    yEnd *= scaleY;
                }

                addVertex(
                    left, yStart,
                    right, yEnd
                );

            }

        }

        rewind();
    }

    public void setWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setSeriesIndex(int index) {
        this.seriesIndex = index;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

}
