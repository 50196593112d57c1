/*
 * Merges many pending results, each either a single value or a list, into one list result. Every
 * source registers a listener that calls tryComplete. That method waits until all sources are
 * done, gathers values in source order (value sources first, then list sources), and completes
 * with the list or with the errors found. seal lets an empty combination complete, and
 * appendResults adds outside errors that force completion without waiting for unfinished sources.
 */
package data.fetch;

import callbacks.SuccessCallback;
import errors.ApiError;
import errors.CompositeError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombinedResult<T>
        extends SettableResult<List<T>> {

    private List<PendingResult<T>> valueSources = new ArrayList<>();
    private List<PendingResult<List<T>>> listSources = new ArrayList<>();
    private List<ApiError> extraResults = new ArrayList<>();
    private boolean hasExtras = false;
    private boolean sealed = false;

    @SafeVarargs
    public static <T> CombinedResult<T> combineAll(PendingResult<List<T>>... sources) {
        CombinedResult<T> result = new CombinedResult<>();
        for (PendingResult<List<T>> source : sources) {
            result.addListSource(source);
        }
        return result;
    }

    public synchronized void addListSource(PendingResult<List<T>> source) {
        listSources.add(source);
        source.addListener(SuccessCallback.wrap(this::onListSourceChanged));
    }

    public synchronized void addValueSource(PendingResult<T> source) {
        valueSources.add(source);
        source.addListener(SuccessCallback.wrap(this::onValueSourceChanged));
    }

    protected void tryComplete() {
        synchronized (this) {
            synchronized (this) {
                if (isCompleted()) return;

                // Nothing has been added and the result is not sealed, so completing now would
                // give an empty success before any source arrives.
                if (valueSources.size() < 1
                        && listSources.size() < 1
                        && ! hasExtras
                        && ! sealed) {
                    // No point trying to do anything from here without at least
                    // *something*
                    return;
                }

                final List<T> value = new ArrayList<>();
                List<ApiError> errors = new ArrayList<>(extraResults);
                // Extra errors alone make the outcome an error, even when every source succeeds.
                boolean hasError = hasExtras;

                for (PendingResult<T> source : valueSources) {
                    // With extras present the loop does not wait; an unfinished source is checked
                    // as it stands, so if it reports no success it counts as a failure.
                    if (! source.isCompleted() && ! hasExtras) return;
                    if (source.isSuccess()) {
                        value.add(source.getResult());
                    }
                    else {
                        hasError = true;

                        ApiError sErr = source.getError();
                        // A CompositeError is flattened so the final error lists single errors,
                        // not nested groups; a null error still marks the failure but adds
                        // nothing.
                        if (sErr instanceof CompositeError) {
                            errors.addAll(((CompositeError) sErr).getErrors());
                        }
                        else if (sErr != null) {
                            errors.add(source.getError());
                        }
                    }
                }
                for (PendingResult<List<T>> source : listSources) {
                    if (! source.isCompleted() && ! hasExtras) return;
                    if (source.isSuccess()) {
                        if (source.getResult() != null) {
                            value.addAll(source.getResult());
                        }
                    }
                    else {
                        hasError = true;

                        ApiError sErr = source.getError();
                        if (sErr instanceof CompositeError) {
                            errors.addAll(((CompositeError) sErr).getErrors());
                        }
                        else if (sErr != null) {
                            errors.add(source.getError());
                        }
                    }
                }

                if (hasError) {
                    // One error is passed on alone and several are wrapped together: two failed
                    // sources with errors E1 and E2 and no extras give CompositeError of [E1, E2].
                    // If the failures carried no errors at all, the result completes with a null
                    // error.
                    completeWithError(errors.size() == 1 ? errors.get(0) :
                            errors.size() > 1 ? new CompositeError(errors) : null);
                } else {
                    completeSuccess(value);
                }
            }
            // Reached only when none of the checks above returned, so listeners are notified only
            // after this call has completed the result.
            dispatch();
        }
    }

    /**
     * Marks that no more sources are expected, which lets a combination with no sources complete
     * as an empty list; unfinished sources are still awaited.
     */
    public void seal() {
        synchronized (this) {
            sealed = true;
        }
        tryComplete();
    }

    /**
     * Records errors from outside the sources. An empty list still counts: the result then
     * completes as an error, with a null error if no source failed, without waiting for pending
     * sources.
     */
    public void appendResults(List<ApiError> moreErrors) {
        synchronized (this) {
            extraResults.addAll(moreErrors);
            hasExtras = true;
        }
        tryComplete();
    }

    private void onListSourceChanged(List<T> unused) {
        tryComplete();
    }

    private void onValueSourceChanged(Object unused) {
        tryComplete();
    }

    @Override
    public void setError(ApiError error) {
        super.setError(error);
    }

    public void addResults(ApiError... error) {
        appendResults(Arrays.asList(error));
    }
}
