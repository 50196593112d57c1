/*
 * Runs when ButterKnife.bind(this) is called in the ActivityPrimaryCell constructor. It fills the
 * cell's six text views and clears them in unbind. Every lookup is required and typed, so a
 * missing id, or a view there that is not a TextView, fails at construction.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import b.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ActivityPrimaryCell_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null as already unbound.
   */
  private ActivityPrimaryCell target;

  @UiThread
  public ActivityPrimaryCell_ViewBinding(ActivityPrimaryCell target, View source) {
    this.target = target;

    target.tvIcon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_icon, "field 'tvIcon'", TextView.class);
    target.tvThreat = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_threat, "field 'tvThreat'", TextView.class);
    target.tvName = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_title, "field 'tvName'", TextView.class);
    target.tvDirectory = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_subtitle, "field 'tvDirectory'", TextView.class);
    target.tvTimestamp = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_timestamp, "field 'tvTimestamp'", TextView.class);
    target.tvBadge = ButterKnifeFinder.findRequiredViewAsType(source, R.id.primary_badge, "field 'tvBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityPrimaryCell target = this.target;
    // unbind works only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the cell's bind method would throw NullPointerException at its first view
    // access.
    target.tvIcon = null;
    target.tvThreat = null;
    target.tvName = null;
    target.tvDirectory = null;
    target.tvTimestamp = null;
    target.tvBadge = null;
  }
}
