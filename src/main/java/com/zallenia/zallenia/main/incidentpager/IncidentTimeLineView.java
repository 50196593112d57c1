/*
 * Declares a LinearLayout subclass with a protected no-argument constructor.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.widget.LinearLayout;

public class IncidentTimeLineView extends LinearLayout {

    protected IncidentTimeLineView() {
        super(null);
    }
}
