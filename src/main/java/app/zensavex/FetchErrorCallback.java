package app.zensavex;

import callbacks.ResultCallback;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards fetch errors to the fragment. Completion needs no work because the observer shows the
 * loaded data.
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

    }
}
