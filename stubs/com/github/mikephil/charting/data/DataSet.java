// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): a labelled list of entries, sorted by x, with its colours.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected final List<T> mEntries;
    private final String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public int getEntryIndex(Entry e) {
        return mEntries.indexOf(e);
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** Index of the entry at xValue, else of the nearest one in the rounding's direction (-1 when none). */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int best = -1;
        for (int i = 0; i < mEntries.size(); i++) {
            float x = mEntries.get(i).getX();
            if (rounding == Rounding.UP && x < xValue || rounding == Rounding.DOWN && x > xValue) {
                continue;
            }
            if (best < 0) {
                best = i;
                continue;
            }
            float dBest = Math.abs(mEntries.get(best).getX() - xValue);
            float d = Math.abs(x - xValue);
            if (d < dBest || d == dBest && !Float.isNaN(closestToY)
                    && Math.abs(mEntries.get(i).getY() - closestToY) < Math.abs(mEntries.get(best).getY() - closestToY)) {
                best = i;
            }
        }
        return best;
    }

    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        return index < 0 ? null : mEntries.get(index);
    }

    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    public List<T> getEntriesForXValue(float xValue) {
        List<T> found = new ArrayList<>();
        for (T e : mEntries) {
            if (e.getX() == xValue) {
                found.add(e);
            }
        }
        return found;
    }

    public void resetColors() {
        mColors = new ArrayList<>();
    }

    public void addColor(int color) {
        mColors.add(color);
    }

    public void setColor(int color) {
        resetColors();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public List<Integer> getColors() {
        return Collections.unmodifiableList(mColors);
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : mEntries) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mEntries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mEntries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mEntries) {
            max = Math.max(max, e.getX());
        }
        return max;
    }
}
