/*
 * Navbar button that acknowledges or unacknowledges the fragment's breach. Which one it does is
 * fixed by the acknowledge field at construction.
 */
package com.zallenia.zallenia.breach;

import android.content.Context;

import com.zallenia.zallenia.main.NavbarFragment.BaseContextualAction;
import com.zallenia.zallenia.main.NavbarFragment.ContextualAction.ButtonStyle;

import org.jetbrains.annotations.NotNull;

class BreachDetailsFragment$AcknowledgeAction extends BaseContextualAction {

    BreachDetailsFragment$AcknowledgeAction(BreachDetailsFragment fragment, Integer drawableId, int labelResId, boolean disabled, ButtonStyle style, boolean acknowledge) {
        super(drawableId, labelResId, disabled, style);
        this.fragment = fragment;
        this.acknowledge = acknowledge;
    }

    @Override
    public void onClick(@NotNull Context context) {
        // Ignored while a request is running or before the breach row has bound, because an action
        // built earlier can still receive a click.
        if (fragment.acknowledging || !fragment.ready) {
            return;
        }
        // Set before the request and followed by a refresh, so the button is rebuilt disabled; the
        // callback clears the flag again.
        fragment.acknowledging = true;
        fragment.acknowledgeBreach(acknowledge, new BreachDetailsFragment$AcknowledgeAction$AcknowledgeCallback(this));
        fragment.refreshParentActions();
    }

    final boolean acknowledge;
    final BreachDetailsFragment fragment;
}
