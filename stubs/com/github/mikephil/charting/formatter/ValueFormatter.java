// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): turns a value into the text of a label.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
