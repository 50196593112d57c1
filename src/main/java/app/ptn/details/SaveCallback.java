/*
 * Passes the outcome of loading a PTN's related data on to the completion of the PTN chain: an
 * ApiError goes through unchanged, and success completes it with no value.
 */
package app.ptn.details;

import callbacks.ResultCallback;

import errors.ApiError;

import data.fetch.ImmediateResult;

import org.jetbrains.annotations.NotNull;

class SaveCallback implements ResultCallback<Void> {
    final PtnViewModel viewModel;
    final ImmediateResult<Void> callback;

    SaveCallback(PtnViewModel viewModel, ImmediateResult<Void> callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void onError(@NotNull ApiError apiError) {
        callback.setError(apiError);
    }

    @Override
    public void onSuccess(Void ignored) {
        callback.setResult(null);
    }
}
