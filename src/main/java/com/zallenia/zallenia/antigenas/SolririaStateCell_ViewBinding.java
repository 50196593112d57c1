/*
 * ButterKnife binding for SolririaStateCell that fills its state TextView from the source view and
 * clears it on unbind(). unbind() may run once, and a second call throws IllegalStateException.
 */
package com.zallenia.zallenia.antigenas;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

/**
 * Provides implementation of ButterKnife bindings for SolririaStateCell
 */
public class SolririaStateCell_ViewBinding implements Unbinder {
    private SolririaStateCell target;

    @UiThread
    public SolririaStateCell_ViewBinding(SolririaStateCell target, View source) {
        this.target = target;

        // Fills the cell's state field with the TextView found under solriria_state.
        target.state = Utils.findOptionalViewAsType(source, R.id.solriria_state, "field 'state'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolririaStateCell target = this.target;
        // A null target means this binder was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the field is cleared; the view itself stays in the layout.
        target.state = null;
    }
}
