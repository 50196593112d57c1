package app.ptn.details;

import callbacks.ResultCallback;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

/**
 * Completion for the initial load. Unlike RefreshCallback, it has no refresh indicator to clear.
 */
class PtnInitialLoadCallback implements ResultCallback<Void> {
  final PtnDetailsFragment fragment;

    PtnInitialLoadCallback(PtnDetailsFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onError(@NotNull ApiError apiError) {
      fragment.onFetchFailed(apiError);
    }

    /**
     * Nothing to do: the data observers render the result.
     */
    @Override
    public void onSuccess(Void nothing) {

    }
  }
