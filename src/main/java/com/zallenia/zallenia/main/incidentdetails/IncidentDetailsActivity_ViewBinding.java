/*
 * Connects IncidentDetailsActivity's list field to the RecyclerView found by id in source, and
 * clears that field on unbind. After the first unbind the target is gone, so a second call throws
 * IllegalStateException.
 */
package com.zallenia.zallenia.main.incidentdetails;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import binding.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

public class IncidentDetailsActivity_ViewBinding implements Unbinder {
    private IncidentDetailsActivity target;

    @UiThread
    public IncidentDetailsActivity_ViewBinding(IncidentDetailsActivity target, View source) {
        this.target = target;

        target.list = ButterKnifeFinder.findViewAsType(source, R.id.incident_details_list, "field 'list'", BaseRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IncidentDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
