/*
 * Reports the end of a swipe refresh started by refreshPtn: it turns the spinner off on success or
 * error, and on error also asks the fragment to show its fetch-failed dialog.
 */
package app.ptn.details;

import callbacks.ResultCallback;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

class RefreshCallback implements ResultCallback<Void> {
  final PtnDetailsFragment fragment;

    @Override
    public void onError(@NotNull ApiError apiError) {
      fragment.viewModel.getDataSource().setRefreshing(false);
      fragment.onFetchFailed(apiError);
    }

    RefreshCallback(PtnDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void nothing) {
      fragment.viewModel.getDataSource().setRefreshing(false);
    }
  }
