/*
 * Completes the shared result with the events it was built with once the combined breach, device
 * and comment requests succeed, ignoring their values; any failure becomes the result's error.
 */
package app.solriria;

import callbacks.ResultCallback;

import errors.ApiError;

import data.fetch.ImmediateResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class MissingInfoCallback implements ResultCallback<List<Void>> {
    final MissingInfoFetcher fetcher;
    final ImmediateResult result;
    final List events;

    @Override
    public void onError(@NotNull ApiError error) {
        result.setError(error);
    }

    @Override
    public void onSuccess(List<Void> ignored) {
        result.setResult(events);
    }

    MissingInfoCallback(MissingInfoFetcher fetcher, ImmediateResult result, List events) {
        this.fetcher = fetcher;
        this.result = result;
        this.events = events;
    }
}
