package errors;

import androidx.annotation.Nullable;

/** The requested item is not held (CachingDataSource then tries the network). */
public class NotFoundError extends MessageError {
    public NotFoundError(@Nullable String message) {
        super(message);
    }
}
