/*
 * Binds and releases the bullet text view of a ViewIncidentBulletSingle: the constructor looks the
 * view up in the source hierarchy and stores it in the target, and unbind clears it again.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class ViewIncidentBulletSingle_ViewBinding implements Unbinder {
    private ViewIncidentBulletSingle target;

    @UiThread
    public ViewIncidentBulletSingle_ViewBinding(ViewIncidentBulletSingle target, View source) {
        this.target = target;

        // Throws an exception naming field 'bullet' if bullet_value is missing or is not a
        // TextView.
        target.bullet = Utils.findRequiredViewAsType(source, R.id.bullet_value, "field 'bullet'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewIncidentBulletSingle target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bullet = null;
    }
}
