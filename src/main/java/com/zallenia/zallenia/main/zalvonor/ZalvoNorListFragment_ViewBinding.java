/*
 * Fills and clears the three view fields of ZalvoNorListFragment. ButterKnife.bind(this, v) in the
 * fragment finds this class by name and returns it as the Unbinder kept in unbinder.
 */
package com.zallenia.zallenia.main.zalvonor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.LoadingIncidentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

public class ZalvoNorListFragment_ViewBinding implements Unbinder {
  private ZalvoNorListFragment target;

  @UiThread
  public ZalvoNorListFragment_ViewBinding(ZalvoNorListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view has a different
    // type.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipe'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.incidents_list, "field 'list'", BaseRecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.incident_loading, "field 'loadingView'", LoadingIncidentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZalvoNorListFragment target = this.target;
    // A second unbind throws rather than silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.list = null;
    target.loadingView = null;
  }
}
