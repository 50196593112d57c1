package com.zallenia.zallenia.main.summary;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zallenia.zallenia.R;

/**
 * Fills SummaryFragment's view fields from its layout and clears them again in unbind.
 */
public class SummaryFragment_ViewBinding implements Unbinder {
  private SummaryFragment target;

  @UiThread
  public SummaryFragment_ViewBinding(SummaryFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.summary_viewpager, "field 'pager'", ViewPager2.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.summary_viewpager_indicator, "field 'pagerIndicator'", TabLayout.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.pagerIndicator = null;
    target.swipe = null;
  }
}
