package app.zensavex;

import callbacks.ResultCallback;

import errors.ApiError;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards fetch errors to the fragment. On completion the observer shows the loaded data, and the
 * now stored alert is marked read off the main thread.
 */
class FetchErrorCallback implements ResultCallback<Void> {

    final NocDetailsFragment fragment;

    FetchErrorCallback(NocDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(@NotNull ApiError error) {
        fragment.onFetchFailed(error);
    }

    @Override
    public void onSuccess(Void val) {
        BackgroundExecutor.get().execute(() -> fragment.storeReadStatus(true));
    }
}
