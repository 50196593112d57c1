/*
 * Assigns the dialog's two view fields from a source view by id and clears them again in unbind.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadingView;

public class AnimatedOverlayDialog_ViewBinding implements Unbinder {
  private AnimatedOverlayDialog target;

  @UiThread
  public AnimatedOverlayDialog_ViewBinding(AnimatedOverlayDialog target, View source) {
    this.target = target;

    // Optional lookup: a missing id leaves the field null, while a view of another type throws.
    target.overlayText = Utils.findOptionalViewAsType(source, R.id.animated_overlay_text, "field 'overlayText'", TextView.class);
    target.loadingView = Utils.findOptionalViewAsType(source, R.id.animated_overlay_loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimatedOverlayDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlayText = null;
    target.loadingView = null;
  }
}
