/*
 * Row view that inflates a swipeable layout holding a SolririaCell, a content view and two action
 * buttons, and connects them to a SwipeActionDelegate. bind() stores the delegate and lets it set
 * up both buttons and the swipe container from the action's state, expiry and connector. It also
 * makes the content view clickable, so a tap calls the delegate's refresh(), and fills the cell
 * through SolririaCellBinder. unbind() clears the click listeners, closes the menu and drops the
 * delegate, so the row can be reused.
 */
package com.zallenia.zallenia.antigenas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.SolririaCell;

import app.cyrolia.ConnectorType;
import app.logging.Logger;
import app.ui.binding.SolririaCellBinder;
import ui.listeners.StringResultListener;
import ui.widgets.SwipeActionDelegate;

/**
 * Swipeable row around an SolririaCell; bind() attaches a SwipeActionDelegate and unbind()
 * detaches it.
 */
public class SolririaEventCell extends LinearLayout {
    //#region binding

    public SolririaEventCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.solriria_swipe_cell, this, true);
        // contentView is found by id from getRootView(); ButterKnife does not bind it.
        contentView = getRootView().findViewById(R.id.smContentView);

        // Fills the @BindView fields; a field stays null when its id is missing from the layout.
        ButterKnife.bind(this);
    }

    //#endregion

    //#region fields
    private SwipeActionDelegate presenter;

    /**
     * Stays null here and is passed to the delegate as it is.
     */
    private StringResultListener callback = null;
    @BindView(R.id.solririaCell)
    SolririaCell solririaCell;
    @BindView(R.id.solriria_action_1)
    ProgressImage swipeBtnLeft;
    @BindView(R.id.solriria_action_2)
    ProgressImage swipeBtnRight;
    @BindView(R.id.sml_solriria)
    SwipeHorizontalMenuLayout swipeContainer;
    protected View contentView;

    //#endregion

    //#region methods
    private void updateActions(ConnectorType source, SolririaAction<?> action) {
        // Nothing to set up before bind() supplies a delegate, or after unbind() clears it.
        if (presenter == null) {
            return;
        }
        presenter.updateForSource(action, action.getState(), source, callback, getContext(), swipeBtnLeft, swipeBtnRight, swipeContainer, action.getExpiresTime());
    }

    public void bind(ConnectorType source, SwipeActionDelegate presenter, SolririaItem<?> item) {
        this.presenter = presenter;
        updateActions(source, item.getAction());
        // The listener captures this call's presenter, and unbind() removes it again.
        contentView.setOnClickListener(view -> onCellClick(presenter, view));
        contentView.setClickable(true);
        try {
            SolririaCellBinder.getInstance().bind(solririaCell, item);
        } catch (IllegalArgumentException e) {
            Logger.tag("MainActivity").verbose(e.getLocalizedMessage());
        }
    }

    public void unbind() {
        if (contentView != null) {
            contentView.setOnClickListener(null);
        }
        if (swipeContainer != null) {
            // Closes an open swipe menu so a reused row does not appear swiped open.
            swipeContainer.smoothCloseMenu();
        }
        if (swipeBtnLeft != null) {
            swipeBtnLeft.setOnClickListener(null);
        }
        if (swipeBtnRight != null) {
            swipeBtnRight.setOnClickListener(null);
        }
        // Dropping the delegate makes later updateActions calls do nothing.
        presenter = null;
    }

    private static void onCellClick(SwipeActionDelegate presenter, View view) {
        presenter.refresh();
    }
    //#endregion
}
