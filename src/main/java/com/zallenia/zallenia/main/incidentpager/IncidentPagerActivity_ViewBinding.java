/*
 * Binds the activity's pager and timeline fields to views found in the given source view, failing
 * if either is missing or has the wrong type; unbind clears both fields again.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import binding.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class IncidentPagerActivity_ViewBinding implements Unbinder {
  private IncidentPagerActivity activity;

  @UiThread
  public IncidentPagerActivity_ViewBinding(IncidentPagerActivity activity, View source) {
    this.activity = activity;
    activity.pager = ButterKnifeFinder.findRequiredViewAsType(source, R.id.incident_pager, "field 'pager'", ViewPager.class);
    activity.timelineView = ButterKnifeFinder.findRequiredViewAsType(source, R.id.timeline, "field 'timelineView'", IncidentTimeLineView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    IncidentPagerActivity target = this.activity;
    // A second unbind throws, because the first one already dropped the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.pager = null;
    target.timelineView = null;
  }
}
