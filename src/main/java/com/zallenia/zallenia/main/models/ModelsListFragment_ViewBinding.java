/*
 * Connects ModelsListFragment's six bound fields to views under the inflated root: the constructor
 * fetches the list, swipe layout, filter container and three filter text views by id through
 * ButterKnifeFinder, and unbind sets each back to null. The fragment keeps the Unbinder returned
 * by ButterKnife.bind and calls unbind in onDestroyView, so these fields hold views only between
 * onCreateView and onDestroyView.
 */
package com.zallenia.zallenia.main.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ModelsListFragment_ViewBinding implements Unbinder {
  private ModelsListFragment target;

  @UiThread
  public ModelsListFragment_ViewBinding(ModelsListFragment target, View source) {
    // Each lookup goes by resource id and casts to the field's type.
    this.target = target;

    target.modelActivityView = ButterKnifeFinder.findRequiredViewAsType(source, R.id.models_activity_list, "field 'modelActivityView'", ListView.class);
    target.swipe = ButterKnifeFinder.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipe'", SwipeRefreshLayout.class);
    target.container = ButterKnifeFinder.findRequiredViewAsType(source, R.id.filter_container, "field 'container'", LinearLayout.class);
    target.filterOrder = ButterKnifeFinder.findRequiredViewAsType(source, R.id.filter_order, "field 'filterOrder'", TextView.class);
    target.filterTime = ButterKnifeFinder.findRequiredViewAsType(source, R.id.filter_time, "field 'filterTime'", TextView.class);
    target.filterThreashold = ButterKnifeFinder.findRequiredViewAsType(source, R.id.filter_threshold, "field 'filterThreashold'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelsListFragment target = this.target;
    // The first unbind clears target, so any later call throws; each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modelActivityView = null;
    target.swipe = null;
    target.container = null;
    target.filterOrder = null;
    target.filterTime = null;
    target.filterThreashold = null;
  }
}
