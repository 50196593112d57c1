/*
 * Binds the container of a ZalleniaDialog from the source view; subclasses such as
 * TouchIdDialog_ViewBinding call this constructor first and this unbind last.
 */
package com.zallenia.zallenia.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ZalleniaDialog_ViewBinding implements Unbinder {

    private ZalleniaDialog target;

    @UiThread
    public ZalleniaDialog_ViewBinding(ZalleniaDialog target, View source) {
        this.target = target;

        target.container = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog, "field 'container'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A repeat unbind throws IllegalStateException, since target is set to null on the first
        // call.
        ZalleniaDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.container = null;
    }
}
