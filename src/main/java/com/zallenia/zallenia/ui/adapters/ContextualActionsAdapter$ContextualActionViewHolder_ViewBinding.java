/*
 * Looks up the required button view in the view holder's item view and stores it in
 * progressButton, then clears that field again on unbind.
 */
package com.zallenia.zallenia.ui.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;

public class ContextualActionsAdapter$ContextualActionViewHolder_ViewBinding implements Unbinder {
  private ContextualActionsAdapter.ContextualActionViewHolder target;

  @UiThread
  public ContextualActionsAdapter$ContextualActionViewHolder_ViewBinding(
      ContextualActionsAdapter.ContextualActionViewHolder target, View source) {
    this.target = target;

    target.progressButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'progressButton'", ProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContextualActionsAdapter.ContextualActionViewHolder target = this.target;
    // Unbinding works only once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressButton = null;
  }
}
