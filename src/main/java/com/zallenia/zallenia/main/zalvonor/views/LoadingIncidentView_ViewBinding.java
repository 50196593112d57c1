/*
 * Connects LoadingIncidentView's six view fields to the children of a source view by id, and
 * clears them again on unbind. The constructor fails through Utils.findRequiredViewAsType if an id
 * is missing or has the wrong view type.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

public class LoadingIncidentView_ViewBinding implements Unbinder {
  private LoadingIncidentView target;

  @UiThread
  public LoadingIncidentView_ViewBinding(LoadingIncidentView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.info_extra, "field 'extra'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'container'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingIncidentView target = this.target;
    // A second unbind throws rather than doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.info = null;
    target.extra = null;
    target.container = null;
    target.loading = null;
  }
}
