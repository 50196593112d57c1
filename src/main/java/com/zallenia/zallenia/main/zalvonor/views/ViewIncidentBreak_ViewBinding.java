/*
 * Binds ViewIncidentBreak's two flex views, its line and its container by id, and clears them on
 * unbind. The three plain views are found without a type check; only the container must be a
 * LinearLayout. Unbind may run once, and a second call throws because the stored target is already
 * null.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewIncidentBreak_ViewBinding implements Unbinder {
  private ViewIncidentBreak target;

  @UiThread
  public ViewIncidentBreak_ViewBinding(ViewIncidentBreak target, View source) {
    this.target = target;

    target.flexBottom = Utils.findRequiredView(source, R.id.flex_bottom, "field 'flexBottom'");
    target.flexTop = Utils.findRequiredView(source, R.id.flex_top, "field 'flexTop'");
    target.lineView = Utils.findRequiredView(source, R.id.line, "field 'lineView'");
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewIncidentBreak target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flexBottom = null;
    target.flexTop = null;
    target.lineView = null;
    target.container = null;
  }
}
