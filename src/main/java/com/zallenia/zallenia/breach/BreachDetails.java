/*
 * Holds the label/value rows for a breach detail view, plus an optional map label and coordinates
 * that default to none at 0,0.
 */
package com.zallenia.zallenia.breach;

import android.util.Pair;

import java.util.ArrayList;

public class BreachDetails {

    ArrayList<Pair<String, String>> rows;
    String label;
    double latitude;
    double longitude;

    public BreachDetails() {
        this.rows = new ArrayList<>();
        this.label = null;
        this.latitude = 0.0;
        this.longitude = 0.0;
    }

}
