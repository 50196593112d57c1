/*
 * Binds the link view's background and stage fields to child views of source, and unbind clears
 * them again.
 */
package com.zallenia.zallenia.attackchain;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class AttackChainLinkView_ViewBinding implements Unbinder {
  private AttackChainLinkView target;

  @UiThread
  public AttackChainLinkView_ViewBinding(AttackChainLinkView target, View source) {
    this.target = target;

    // The background field is taken from the view with id arrow.
    target.background = b.c_2.c(source, R.id.arrow, "field 'background'",
        AttackChainLinkBackgroundView.class);
    target.stage = b.c_2.c(source, R.id.stage, "field 'stage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttackChainLinkView target = this.target;
    // Because target is cleared first, a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.stage = null;
  }
}
