package callbacks;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;
import errors.ApiError;

/**
 * Told when a call has finished, whatever the outcome: the value on success, null after an error.
 */
public interface CompletionCallback<T> {
    void onComplete(T value);

    static <T> ResultCallback<T> wrap(@NonNull CompletionCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) {
                callback.onComplete(value);
            }

            @Override public void onError(@NotNull ApiError error) {
                Logger.verbose("Completed with error: " + error);
                callback.onComplete(null);
            }
        };
    }
}
