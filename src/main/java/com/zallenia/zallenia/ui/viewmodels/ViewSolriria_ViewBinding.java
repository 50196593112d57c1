/*
 * Runs when ButterKnife.bind(this) is called in the ViewSolriria constructor. The constructor
 * writes each bound child view into the target's fields, and unbind sets them back to null. One
 * binding serves one target and can be cleared only once.
 */
package com.zallenia.zallenia.ui.viewmodels;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import b.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

/**
 * Assigns each ViewSolriria field from the inflated layout. Every lookup is a required one that
 * names the field, so a missing id or a wrong view type shows up when the binding is created, not
 * later in setData.
 */
public class ViewSolriria_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null to tell that the binding was already
   * cleared.
   */
  private ViewSolriria target;

  @UiThread
  public ViewSolriria_ViewBinding(ViewSolriria target, View source) {
    this.target = target;

    target.icon = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_icon, "field 'icon'", TextView.class);
    target.threat = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_threat, "field 'threat'", TextView.class);
    target.message = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_message, "field 'message'", TextView.class);
    target.label = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_label, "field 'label'", TextView.class);
    target.model = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_model, "field 'model'", TextView.class);
    target.timestamp = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_timestamp_start, "field 'timestamp'", TextView.class);
    target.action1 = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_action_1, "field 'action1'", Button.class);
    target.action2 = ButterKnifeFinder.findRequiredViewAsType(source, R.id.solriria_action_2, "field 'action2'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewSolriria target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, a later setData on the same cell would fail with
    // NullPointerException at its first view access.
    target.icon = null;
    target.threat = null;
    target.message = null;
    target.label = null;
    target.model = null;
    target.timestamp = null;
    target.action1 = null;
    target.action2 = null;
  }
}
