/*
 * Completes the result returned by NocAlertDetailViewModel.loadNocAlert from the fetch chain's
 * outcome: success completes it with null, and an ApiError fails it with that same error, so
 * callers see both cases.
 */
package app.zensavex.viewmodel;

import callbacks.ResultCallback;

import errors.ApiError;

import data.fetch.ImmediateResult;

import org.jetbrains.annotations.NotNull;

class RefreshCallback implements ResultCallback<Void> {
    final NocAlertDetailViewModel viewModel;
    final ImmediateResult<Void> result;

    RefreshCallback(NocAlertDetailViewModel viewModel, ImmediateResult<Void> result) {
        this.viewModel = viewModel;
        this.result = result;
    }

    @Override
    public void onSuccess(Void o) {
        this.result.setResult(null);
    }

    @Override
    public void onError(@NotNull ApiError error) {
        this.result.setError(error);
    }
}
