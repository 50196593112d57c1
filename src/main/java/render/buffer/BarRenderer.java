/*
 * Bar variant of LineChartRenderer's build: it computes the same value spans per entry but writes
 * each record with the axes swapped, so the value extent fills the first and third slots and the
 * bar's right and left edges the second and fourth.
 */
package render.buffer;

import entries.DataEntry;
import series.DataSeries;

public class BarRenderer extends LineChartRenderer {
    public BarRenderer(int size, int mode, boolean stacked) {
        super(size, mode, stacked);
    }

    @Override
    public void build(DataSeries data) {
        // Entries processed are limited by scaleX: with 10 entries and scaleX 0.5 the loop stops
        // after index 4. The x positions themselves are not scaled.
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
                // Positive parts stack upward from 0; negative parts stack by magnitude from the
                // negated baseline. Example, baseline 0 and [2, -1, 3]: spans 0 to 2, 0 to 1, then
                // 2 to 5.
                float prevY = -entry.getBaseline();
                float currentY = 0;
                float currentValue, from, to;

                // Go front to back:
                for (int j = 0; j < stackValues.length; j++) {
                    currentValue = stackValues[j];

                    if (currentValue >= 0) {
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

                    // smooth puts the smaller bound in yStart; otherwise yStart gets the larger.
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
                        yEnd, right,
                        yStart, left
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

                // Example: y = 4, scaleY 2, not smooth gives yStart 8 and yEnd 0.
                if (yStart != 0) {
                    yStart *= scaleY;
                } else {
                    yEnd *= scaleY;
                }

                addVertex(
                    yEnd, right,
                    yStart, left
                );
            }

        }

        // Resets the write cursor so the next build overwrites from index 0.
        rewind();
    }
}
