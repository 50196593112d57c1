package app.ui.binding;

import callback.ResultCallback;

import api.ApiError;

import org.jetbrains.annotations.NotNull;

/**
 * Result handler for markRead from the popup menu. Success and failure are both ignored, and the
 * binder is only held.
 */
class MarkReadCallback implements ResultCallback<Void> {
    final BreachCellBinder binder;

    MarkReadCallback(BreachCellBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onSuccess(Void result) {
        // no-op
    }

    @Override
    public void onFailure(@NotNull ApiError error) {
        // no-op
    }
}
