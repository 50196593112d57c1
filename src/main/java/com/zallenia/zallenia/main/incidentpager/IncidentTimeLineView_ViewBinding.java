/*
 * Binding class for IncidentTimeLineView implementing ButterKnife's Unbinder; it assigns no fields
 * of the view, and its unbind throws IllegalStateException on every call.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.github.mikephil.charting.charts.LineChart;

public class IncidentTimeLineView_ViewBinding implements Unbinder {

    @UiThread
    public IncidentTimeLineView_ViewBinding(IncidentTimeLineView incidentTimeLineView, final View source) {
        // The lookup is optional, so a layout without R.id.chart yields null here instead of
        // failing.
        LineChart c = Utils.findOptionalViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        // Always fails: this binding cannot be constructed.
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
