/*
 * Connects DevicesListFragment's six view fields to views found by id in the inflated layout, and
 * sets them to null again on unbind. The binding keeps its target only until unbind, so the
 * fragment must not use those fields after unbinding.
 */
package com.zallenia.zallenia.main.devices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

/**
 * Finds each view by its layout id in source and stores it, with the expected type, straight into
 * the fragment's package-visible fields.
 */
public class DevicesListFragment_ViewBinding implements Unbinder {
    private DevicesListFragment target;

    @UiThread
    public DevicesListFragment_ViewBinding(DevicesListFragment target, View source) {
        this.target = target;

        target.list = ButterKnifeFinder.findViewAsType(source, R.id.devices_activity_list, "field 'list'", ListView.class);
        target.swipe = ButterKnifeFinder.findViewAsType(source, R.id.swiperefresh, "field 'swipe'", SwipeRefreshLayout.class);
        target.container = ButterKnifeFinder.findViewAsType(source, R.id.filter_container, "field 'container'", LinearLayout.class);
        target.filterOrder = ButterKnifeFinder.findViewAsType(source, R.id.filter_order, "field 'filterOrder'", TextView.class);
        target.filterTime = ButterKnifeFinder.findViewAsType(source, R.id.filter_time, "field 'filterTime'", TextView.class);
        target.filterThreashold = ButterKnifeFinder.findViewAsType(source, R.id.filter_threshold, "field 'filterThreashold'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DevicesListFragment target = this.target;
        // A second call to unbind fails here, because the target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so later calls see the bindings as already
        // released.
        this.target = null;

        target.list = null;
        target.swipe = null;
        target.container = null;
        target.filterOrder = null;
        target.filterTime = null;
        target.filterThreashold = null;
    }
}
