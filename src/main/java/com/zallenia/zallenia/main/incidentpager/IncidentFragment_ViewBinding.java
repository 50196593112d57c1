/*
 * Binds IncidentFragment's list field to the incident_list RecyclerView of a view tree and clears
 * it on unbind.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

import butterknife.internal.Utils;

public class IncidentFragment_ViewBinding implements Unbinder {

    private IncidentFragment target;

    @UiThread
    public IncidentFragment_ViewBinding(IncidentFragment target, View source) {
        this.target = target;

        // ButterKnife throws if the view is missing or is not a RecyclerView.
        target.list = Utils.findRequiredViewAsType(source, R.id.incident_list, "field 'list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IncidentFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a later unbind hits the check above and throws.
        this.target = null;

        target.list = null;
    }
}
