/*
 * Carries every choice behind one duration entry of the swipe action popup, so the menu can run
 * that entry later as a Runnable.
 */
package ui.widgets;

import app.cyrolia.SolririaState;
import app.cyrolia.TakeAction;

import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;

import ui.listeners.StringResultListener;

public final class ActionRunnable implements Runnable {
    /**
     * The delegate that built the menu; the remaining fields are the duration, state, action type,
     * listener, views and row id, passed on as given.
     */
    public final SwipeActionDelegate handler;
    public final SolririaActions.ActionDuration option;
    public final SolririaState state;
    public final TakeAction actionType;
    public final StringResultListener listener;
    public final ProgressImage progressImage;
    public final SwipeHorizontalMenuLayout swipeLayout;
    public final long rowId;

    public ActionRunnable(SwipeActionDelegate swipeActionDelegate, SolririaActions.ActionDuration actionDuration, SolririaState solririaState, TakeAction takeAction, StringResultListener stringResultListener, ProgressImage progressImage, SwipeHorizontalMenuLayout swipeHorizontalMenuLayout, long rowId) {
        this.handler = swipeActionDelegate;
        this.option = actionDuration;
        this.state = solririaState;
        this.actionType = takeAction;
        this.listener = stringResultListener;
        this.progressImage = progressImage;
        this.swipeLayout = swipeHorizontalMenuLayout;
        this.rowId = rowId;
    }

    @Override
    public final void run() {
        // Goes through the static onOptionSelected because that interface member can reach the
        // delegate's private scheduling method, and this separate class cannot.
        SwipeActionDelegate.onOptionSelected(this.handler, this.option, this.state, this.actionType, this.listener, this.progressImage, this.swipeLayout, this.rowId);
    }
}
