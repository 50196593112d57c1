/*
 * Wires and clears ZalleniaProgressBar.progressBar. The constructor requires R.id.progress to
 * exist in source as a ProgressBar. unbind nulls that field and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.zallenia.zallenia.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;

public class ZalleniaProgressBar_ViewBinding implements Unbinder {
    private ZalleniaProgressBar target;

    @UiThread
    public ZalleniaProgressBar_ViewBinding(ZalleniaProgressBar target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZalleniaProgressBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
