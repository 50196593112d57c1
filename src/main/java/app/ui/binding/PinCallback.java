/*
 * Result callback for BreachCellBinder's popup-menu pin action. It keeps a reference to the binder
 * and does nothing on success or error.
 */
package app.ui.binding;

import callbacks.ResultCallback;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

class PinCallback implements ResultCallback<Void> {
    final BreachCellBinder binder;

    PinCallback(BreachCellBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onSuccess(Void result) {
        // no-op
    }

    @Override
    public void onError(@NotNull ApiError error) {
        // no-op
    }
}
