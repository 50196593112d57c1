/*
 * Completes a pending breach list after a network pull of breaches. An ApiError is passed straight
 * to the shared result. On success the returned details are ignored, and the breaches for the
 * requested ids are read from the local BreachStore on the background executor. The list therefore
 * relies on the pull having stored the breaches first.
 */
package app.ptn.details;

import callbacks.ResultCallback;

import app.breach.BreachEventParser;

import com.zallenia.zallenia.breach.Breach;

import errors.ApiError;

import data.fetch.ImmediateResult;

import java.util.Arrays;
import java.util.List;

import executors.BackgroundExecutor;

import solriria.BreachStore;

import org.jetbrains.annotations.NotNull;

class FetchCallback implements ResultCallback<List<BreachEventParser.BreachDetails>> {
    final PtnViewModel viewModel;
    final Long[] breachIdsToLoad;
    final ImmediateResult<List<Breach>> result;

    FetchCallback(PtnViewModel viewModel, Long[] breachIdsToLoad, ImmediateResult<List<Breach>> result) {
        this.viewModel = viewModel;
        this.breachIdsToLoad = breachIdsToLoad;
        this.result = result;
    }

    @Override
    public void onError(@NotNull ApiError apiError) {
        result.setError(apiError);
    }

    @Override
    public void onSuccess(List<BreachEventParser.BreachDetails> details) {
        BackgroundExecutor.get().execute(
                () -> deliverBreaches(breachIdsToLoad, result)
        );
    }

    private static void deliverBreaches(Long[] breachIdsToLoad, ImmediateResult<List<Breach>> result) {
        // Every requested id is looked up, including ids skipped by the pull because they were
        // already stored, so the list covers all of the PTN's breaches.
        List<Breach> finalizedResult = BreachStore.getBreaches(Arrays.asList(breachIdsToLoad));
        result.setResult(
                finalizedResult
        );
    }
}
