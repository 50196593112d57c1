/*
 * ButterKnife binding for SolririaEventCell. The constructor looks up the cell, both swipe buttons
 * and the swipe container by id in the source view and stores them in the target's fields, and
 * unbind() sets those four fields to null. Each binder can be unbound once; a second unbind()
 * throws IllegalStateException because the target reference is already cleared.
 */
package com.zallenia.zallenia.antigenas;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.SolririaCell;

/**
 * Provides implementation of ButterKnife bindings for SolririaEventCell
 */
public class SolririaEventCell_ViewBinding implements Unbinder {
    private SolririaEventCell target;

    @UiThread
    public SolririaEventCell_ViewBinding(SolririaEventCell target, View source) {
        this.target = target;

        // The lookups are optional, so a missing id leaves that field null; a view of the wrong
        // type throws.
        target.solririaCell = Utils.findOptionalViewAsType(source, R.id.solririaCell, "field 'solririaCell'", SolririaCell.class);
        target.swipeBtnLeft = Utils.findOptionalViewAsType(source, R.id.solriria_action_1, "field 'swipeBtnLeft'", ProgressImage.class);
        target.swipeBtnRight = Utils.findOptionalViewAsType(source, R.id.solriria_action_2, "field 'swipeBtnRight'", ProgressImage.class);
        target.swipeContainer = Utils.findOptionalViewAsType(source, R.id.sml_solriria, "field 'swipeContainer'", SwipeHorizontalMenuLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolririaEventCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks this binder as used before its fields are nulled.
        this.target = null;

        target.solririaCell = null;
        target.swipeBtnLeft = null;
        target.swipeBtnRight = null;
        target.swipeContainer = null;
    }
}
