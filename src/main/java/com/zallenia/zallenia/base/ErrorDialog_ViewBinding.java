/*
 * Binds ErrorDialog's five fields to child views of source after the parent binding has set up the
 * base dialog's fields. unbind reverses this, clearing the dialog's fields before handing over to
 * the parent.
 */
package com.zallenia.zallenia.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaDialog_ViewBinding;

public class ErrorDialog_ViewBinding extends ZalleniaDialog_ViewBinding {
  private ErrorDialog target;

  @UiThread
  public ErrorDialog_ViewBinding(ErrorDialog target, View source) {
    // Runs first, so the base-class bindings exist before the subclass fields are looked up.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, so the dialog layout
    // must provide all five views.
    target.container = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog, "field 'container'",
        ConstraintLayout.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'",
        TextView.class);
    target.info = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_info, "field 'info'",
        TextView.class);
    target.icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_icon, "field 'icon'",
        ImageView.class);
    target.ok = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_ok, "field 'ok'",
        TextView.class);
  }

  @Override
  public void unbind() {
    ErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.info = null;
    target.icon = null;
    target.ok = null;

    // Called last, so the parent's own target check and clearing happen after this class's fields
    // are gone.
    super.unbind();
  }
}
