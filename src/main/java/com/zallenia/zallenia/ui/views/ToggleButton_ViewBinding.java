/*
 * Assigns ToggleButton's three bound fields by looking each id up in the source view as the
 * required type, and clears them on unbind. A missing or mistyped view makes the lookup fail, with
 * the field's name in the message.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class ToggleButton_ViewBinding implements Unbinder {
  private ToggleButton target;

  @UiThread
  public ToggleButton_ViewBinding(ToggleButton target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.btn_toggle_text, "field 'text'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.btn_toggle_container, "field 'container'", LinearLayout.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToggleButton target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.container = null;
    target.parentContainer = null;
  }
}
