// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry; a renderer): one value of a chart.
// A plain holder of what the code sets, with the members the app calls; it draws no chart.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
