/*
 * Assigns PinActivity's ten view fields from source, looking each up by ID and expected class.
 * They are an info text, the main input, two ProgressButtons, and old, new and confirm edit fields
 * with matching labels. unbind nulls all of them and throws IllegalStateException if called again.
 */
package com.zallenia.zallenia;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.ui.views.ProgressButton;

public class PinActivity_ViewBinding implements Unbinder {
    private PinActivity target;

    @UiThread
    public PinActivity_ViewBinding(PinActivity target, View source) {
        this.target = target;

        // Each lookup passes the view ID, a field description and the class the view is expected
        // to be.
        target.info = b.c_2.c(source, R.id.pin_info, "field 'info'", TextView.class);
        target.input = b.c_2.c(source, R.id.pin_edit, "field 'input'", EditText.class);
        target.btn = b.c_2.c(source, R.id.pin_btn, "field 'btn'", ProgressButton.class);
        target.btnSkip = b.c_2.c(source, R.id.pin_skip_btn, "field 'btnSkip'", ProgressButton.class);
        target.editOld = b.c_2.c(source, R.id.edit_old, "field 'editOld'", EditText.class);
        target.editNew = b.c_2.c(source, R.id.edit_new, "field 'editNew'", EditText.class);
        target.editConfirm = b.c_2.c(source, R.id.edit_confirm, "field 'editConfirm'", EditText.class);
        target.txtOld = b.c_2.c(source, R.id.txt_old, "field 'txtOld'", TextView.class);
        target.txtNew = b.c_2.c(source, R.id.txt_new, "field 'txtNew'", TextView.class);
        target.txtConfirm = b.c_2.c(source, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PinActivity target = this.target;
        // A null target means the bindings were already cleared, so a second unbind fails instead
        // of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is nulled here, so a field added there needs a
        // matching line.
        target.info = null;
        target.input = null;
        target.btn = null;
        target.btnSkip = null;
        target.editOld = null;
        target.editNew = null;
        target.editConfirm = null;
        target.txtOld = null;
        target.txtNew = null;
        target.txtConfirm = null;
    }
}
