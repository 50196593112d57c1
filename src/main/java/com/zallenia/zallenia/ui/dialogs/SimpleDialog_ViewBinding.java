/*
 * Fills SimpleDialog's six view fields from a source view by id, and sets them back to null in
 * unbind so the dialog no longer holds those view references.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class SimpleDialog_ViewBinding implements Unbinder {
  private SimpleDialog target;

  @UiThread
  public SimpleDialog_ViewBinding(SimpleDialog target, View source) {
    this.target = target;

    // Each lookup is optional: a missing id leaves the field null, while a view of the wrong type
    // throws.
    target.container = Utils.findOptionalViewAsType(source, R.id.dialog, "field 'container'", LinearLayout.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
    target.info = Utils.findOptionalViewAsType(source, R.id.dialog_info, "field 'info'", TextView.class);
    target.ok = Utils.findOptionalViewAsType(source, R.id.dialog_ok, "field 'ok'", Button.class);
    target.cancel = Utils.findOptionalViewAsType(source, R.id.dialog_cancel, "field 'cancel'", Button.class);
    target.dialogCard = Utils.findOptionalViewAsType(source, R.id.dialog_card, "field 'dialogCard'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.info = null;
    target.ok = null;
    target.cancel = null;
    target.dialogCard = null;
  }
}
