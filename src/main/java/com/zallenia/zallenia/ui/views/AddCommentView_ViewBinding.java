/*
 * Binder for AddCommentView: the constructor finds the text field and button by id in the source
 * view and assigns them to the target's public fields, and unbind sets them back to null. An
 * instance can be unbound only once.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class AddCommentView_ViewBinding implements Unbinder {
    private AddCommentView target;

    @UiThread
    public AddCommentView_ViewBinding(AddCommentView target, View source) {
        this.target = target;

        // Fails if the id is missing or the view has another type. The quoted field name appears
        // in that error.
        target.text = Utils.findRequiredViewAsType(source, R.id.add_comment_text, "field 'text'", EditText.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.add_comment_btn, "field 'btn'", CustomTypefaceTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCommentView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.text = null;
        target.btn = null;
    }
}
