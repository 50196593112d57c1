/*
 * Assigns header and group of a SolririaActionTimePeriod from a source view and clears them again
 * on unbind.
 */
package com.zallenia.zallenia.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SolririaActionTimePeriod_ViewBinding implements Unbinder {

    private SolririaActionTimePeriod target;

    @UiThread
    public SolririaActionTimePeriod_ViewBinding(SolririaActionTimePeriod target, View source) {
        this.target = target;

        // findRequiredViewAsType looks each view up by id and casts it to the given class,
        // throwing when the view is missing, so both fields are non-null once construction
        // succeeds.
        target.header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.group = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.action_time_period_buttons, "field 'group'", SegmentedGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works only once, since target is nulled on the first call and a later call throws.
        SolririaActionTimePeriod target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.header = null;
        target.group = null;
    }
}
