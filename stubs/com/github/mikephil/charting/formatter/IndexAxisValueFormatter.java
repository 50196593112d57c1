// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): labels an axis value by index into a list of labels.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values == null ? new String[0] : values;
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this(values == null ? null : values.toArray(new String[0]));
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index < 0 || index >= mValues.length ? "" : mValues[index];
    }
}
