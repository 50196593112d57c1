/*
 * Attaches the single AlertCell field of a BreachEventCell to its view by id and clears it again
 * on unbind. A missing or wrong-typed view throws IllegalStateException at construction.
 */
package com.zallenia.zallenia.breach;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

public class BreachEventCell_ViewBinding implements Unbinder {
    private BreachEventCell target;

    @UiThread
    public BreachEventCell_ViewBinding(BreachEventCell target, View source) {
        this.target = target;

        target.alertCell = Utils.findRequiredViewAsType(source, R.id.detailsCell, "field 'alertCell'", AlertCell.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BreachEventCell target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.alertCell = null;
    }
}
