package errors;

import androidx.annotation.Nullable;

/** A failure that may pass by itself, so callers retry instead of showing it. */
public class RetryableError extends ApiError {
    public RetryableError(int statusCode, @Nullable String message) {
        super(statusCode, message);
    }
}
