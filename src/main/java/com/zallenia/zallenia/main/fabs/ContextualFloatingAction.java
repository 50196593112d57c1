/*
 * Adapts one contextual navbar action into a FloatingAction: the label, icon, font and style go to
 * the base class, and clicks are forwarded to the wrapped action's own onClick handler.
 */
package com.zallenia.zallenia.main.fabs;

import android.content.Context;

import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.utilities.Stringifiable;

import org.jetbrains.annotations.NotNull;

class ContextualFloatingAction extends BaseFloatingAction {
    final ContextualActionsViewModel viewModel;
    final NavbarFragment.ContextualAction action;

    ContextualFloatingAction(ContextualActionsViewModel viewModel,
                     Stringifiable icon,
                     String fontPath,
                     Stringifiable title,
                     boolean selected,
                     ActionStyle style,
                     ActionDisplay state,
                     NavbarFragment.ContextualAction action) {
        super(icon, fontPath, title, selected, style, state);
        this.viewModel = viewModel;
        this.action = action;
    }

    @Override
    public void onClick(@NotNull Context context) {
        action.onClick(context);
    }
}
