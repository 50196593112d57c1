package callbacks;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;
import errors.ApiError;

/**
 * Receives only a value. wrap turns it into a ResultCallback that also calls it, with null, after
 * an error (which it logs), so a caller waiting for completion is always told.
 */
public interface SuccessCallback<T> {
    void onValue(T value);

    static <T> ResultCallback<T> wrap(@NonNull SuccessCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) {
                callback.onValue(value);
            }

            @Override public void onError(@NotNull ApiError error) {
                Logger.verbose("Completed with error: " + error);
                callback.onValue(null);
            }
        };
    }
}
