// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): the chart description.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
