/*
 * Receives the outcome of a read-state change and does nothing with it; neither method reads the
 * stored model.
 */
package app.incident.ui;

import errors.ApiError;

import callbacks.ResultCallback;

import org.jetbrains.annotations.NotNull;

class MarkReadCallback implements ResultCallback<Void> {
    final IncidentSwipeModel model;

    MarkReadCallback(IncidentSwipeModel swipeModel) {

        model = swipeModel;
    }

    @Override
    public void onSuccess(Void x) {}

    @Override
    public void onError(@NotNull ApiError error) {}
}
