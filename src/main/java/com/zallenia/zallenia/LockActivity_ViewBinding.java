/*
 * Assigns LockActivity's info text, input field and ProgressButton from views in source, looking
 * each up by ID and expected class. unbind nulls them and may be called only once.
 */
package com.zallenia.zallenia;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.ui.views.ProgressButton;

public class LockActivity_ViewBinding implements Unbinder {
    private LockActivity target;

    @UiThread
    public LockActivity_ViewBinding(LockActivity target, View source) {
        this.target = target;

        target.info = b.c_2.c(source, R.id.lock_info, "field 'info'", TextView.class);
        target.input = b.c_2.c(source, R.id.lock_edit, "field 'input'", EditText.class);
        target.btn = b.c_2.c(source, R.id.lock_btn, "field 'btn'", ProgressButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockActivity target = this.target;
        // Throws if unbind already ran, because target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info = null;
        target.input = null;
        target.btn = null;
    }
}
