/*
 * Binds and clears the SplashActivity's status TextView. The constructor looks the view up in the
 * given view tree, and unbind() sets the field back to null.
 */
package com.zallenia.zallenia;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Provides implementation of ButterKnife bindings for Splash Activity
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // The lookup is optional: status stays null when the layout has no view with this id.
        target.status = Utils.findOptionalViewAsType(source, R.id.status, "field 'status'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind() throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status = null;
    }
}
