package callbacks;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;
import errors.ApiError;

/** Receives only a success value; wrap turns it into a ResultCallback that logs errors. */
public interface SuccessCallback<T> {
    void onValue(T value);

    static <T> ResultCallback<T> wrap(@NonNull SuccessCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) {
                callback.onValue(value);
            }

            @Override public void onError(@NotNull ApiError error) {
                Logger.verbose("Ignored error: " + error);
            }
        };
    }
}
