/*
 * Connects a ViewTextPart to its text view. The constructor looks up R.id.text in the source
 * hierarchy and assigns it to the target, and unbind releases it once.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewTextPart_ViewBinding implements Unbinder {
    private ViewTextPart target;

    @UiThread
    public ViewTextPart_ViewBinding(ViewTextPart target, View source) {
        this.target = target;

        // Throws, naming field 'text', if the id is missing or the view is not a TextView.
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewTextPart target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
    }
}
