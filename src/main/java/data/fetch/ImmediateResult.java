/*
 * A pending result that callers can complete directly, used to hand results from producers to
 * listeners; the static factories return one that is already completed. asListener turns it into a
 * callback, so another pending result's outcome, success or error, is forwarded into it. This is
 * how fetch steps are chained.
 */
package data.fetch;

import callbacks.ResultCallback;
import errors.ApiError;

import org.jetbrains.annotations.NotNull;

public class ImmediateResult<T> extends SettableResult<T> {
    public static <T> PendingResult<T> fromError(ApiError error) {
        ImmediateResult<T> result = new ImmediateResult<>();
        result.setError(error);
        return result;
    }

    public static <T> PendingResult<T> fromValue(T value) {
        ImmediateResult<T> result = new ImmediateResult<>();
        result.setResult(value);
        return result;
    }

    @Override public void setResult(T result) {
        super.setResult(result);
    }

    @Override public void setError(ApiError error) {
        super.setError(error);
    }

    public ResultCallback<T> asListener() {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) {
                ImmediateResult.this.setResult(value);
            }

            @Override public void onError(@NotNull ApiError error) {
                ImmediateResult.this.setError(error);
            }
        };
    }

}
