/*
 * Connects a ViewIncidentSummary to its summary text and details button. The constructor finds
 * both by id in the source view and stores them in the target, and unbind nulls them again.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

public class ViewIncidentSummary_ViewBinding implements Unbinder {
    private ViewIncidentSummary target;

    @UiThread
    public ViewIncidentSummary_ViewBinding(ViewIncidentSummary target, View source) {
        this.target = target;

        target.summary = Utils.findRequiredViewAsType(source, R.id.summary_summary, "field 'summary'", TextView.class);
        // btn must be a ProgressButton; any other view type under btn_details makes this lookup
        // throw.
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn_details, "field 'btn'", ProgressButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewIncidentSummary target = this.target;
        // A second unbind throws here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.summary = null;
        target.btn = null;
    }
}
