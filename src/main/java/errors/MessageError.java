package errors;

import androidx.annotation.Nullable;

/** An error of the app itself (no HTTP status), with its message and optional cause. */
public class MessageError extends ApiError {
    public MessageError(@Nullable String message) {
        super(message, null);
    }

    public MessageError(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public MessageError(@Nullable Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
