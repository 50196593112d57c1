/*
 * Receives the result of the server fetch started by SolririaDetailsFragment.fetchDevice and
 * chooses the fragment's next step. On success it ignores the returned list and checks the
 * fragment's own action field. With a related breach ID it calls fetchRelatedBreach; otherwise it
 * rebinds through refreshDetails. On failure it always stops the swipe spinner, and unless the
 * error is retryable it posts an error dialog, which is skipped if the fragment is no longer
 * active by then.
 */
package com.zallenia.zallenia.main.solriria;

import errors.ApiError;

import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.utilities.AlertUtils;

import errors.RetryableError;

import java.util.List;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

class SolririaFetchCallback implements ResultCallback<List<SolririaAction<?>>> {

    final SolririaDetailsFragment fragment;

    SolririaFetchCallback(SolririaDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<SolririaAction<?>> actions) {
        if (fragment.action != null && fragment.action.getRelatedBreachID() != null) {
            fragment.fetchRelatedBreach();
        } else {
            fragment.refreshDetails();
        }
    }

    @Override
    public void onError(@NotNull ApiError error) {
        if (!(error instanceof RetryableError)) {
            MainThread.post(this::showFetchError);
        }
        fragment.binding.swipeRefresh.setRefreshing(false);
    }

    private void showFetchError() {
        if (!fragment.isActive()) {
            return;
        }
        AlertUtils.showErrorDialogSimple(
                fragment.requireActivity(),
                fragment.getString(R.string.error_fetch_solriria_title),
                fragment.getString(R.string.error_fetch_solriria_description)
        );
    }
}
