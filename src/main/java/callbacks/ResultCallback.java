package callbacks;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import errors.ApiError;

/**
 * Receives the outcome of an asynchronous call or PendingResult: a value or an ApiError.
 */
public interface ResultCallback<T> {
    void onSuccess(T value);

    void onError(@NotNull ApiError error);

    /** Hands a callback on unchanged; lets call sites adapt other callback kinds the same way. */
    static <T> ResultCallback<T> wrap(@NonNull ResultCallback<T> callback) {
        return callback;
    }

    /** A callback that passes the value on, or null after an error (see SuccessCallback.wrap). */
    static <T> ResultCallback<T> asListener(@NonNull SuccessCallback<T> onValue) {
        return SuccessCallback.wrap(onValue);
    }

    /** Passes the outcome on as a list of as many nulls as the result held. */
    static <T> ResultCallback<List<T>> discardingListValues(@NonNull ResultCallback<List<Void>> target) {
        return new ResultCallback<List<T>>() {
            @Override public void onSuccess(List<T> value) {
                List<Void> voids = new ArrayList<>();
                if (value != null) {
                    for (int i = 0; i < value.size(); i++) voids.add(null);
                }
                target.onSuccess(voids);
            }

            @Override public void onError(@NotNull ApiError error) {
                target.onError(error);
            }
        };
    }

    /** Passes the outcome on without its value. */
    static <T> ResultCallback<T> discardingValue(@NonNull ResultCallback<Void> target) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) {
                target.onSuccess(null);
            }

            @Override public void onError(@NotNull ApiError error) {
                target.onError(error);
            }
        };
    }
}
