/*
 * Defines an asynchronous result that completes once with a value or an error, plus helpers that
 * derive new results by attaching listeners to an existing one. Each helper creates an
 * ImmediateResult, registers a forwarding callback on the source and returns the new result at
 * once. The derived result therefore completes only after the source does.
 */
package data.fetch;

import androidx.annotation.Nullable;

import callbacks.ResultCallback;
import callbacks.SuccessCallback;
import errors.ApiError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PendingResult<T> {
    /**
     * Receives the target result and the source value; the implementation must complete the target
     * itself, either at once or later.
     */
    interface Transformer<D, R> {
        void apply(ImmediateResult<R> into, D value);
    }

    static PendingResult<Void> ignoreResult(PendingResult<Void> result) {
        ImmediateResult<Void> intermediate = new ImmediateResult<>();
        result.addListener(SuccessCallback.wrap(new SuccessCallback<Void>() {
            @Override public void onValue(Void unused) {
                intermediate.setResult(null);
            }
        }));
        return intermediate;
    }

    static <T> PendingResult<List<Void>> ignoreListResult(PendingResult<List<T>> result) {
        ImmediateResult<List<Void>> intermediate = new ImmediateResult<>();
        result.addListener(ResultCallback.discardingListValues(intermediate.asListener()));
        return intermediate;
    }

    static <T> PendingResult<Void> ignoreValue(PendingResult<T> result) {
        ImmediateResult<Void> intermediate = new ImmediateResult<>();
        result.addListener(ResultCallback.discardingValue(intermediate.asListener()));
        return intermediate;
    }

    /**
     * Only a success reaches the transformer; an error skips it and completes the new result
     * directly.
     */
    default <R> PendingResult<R> transform(Transformer<T, R> transformer) {
        ImmediateResult<R> result = new ImmediateResult<>();
        addListener(new ResultCallback<T>() {
            @Override public void onSuccess(T x) {
                transformer.apply(result, x);
            }

            @Override public void onError(@NotNull ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    PendingResult<T> addListener(@NotNull ResultCallback<T> listener);

    @Nullable ApiError getError();
    boolean isSuccess();
    boolean isCompleted();
    @Nullable T getResult();
}
