package errors;

import androidx.annotation.Nullable;

/** A request that got no HTTP response (no connection, timeout, TLS failure). */
public class NetworkError extends RetryableError {
    public NetworkError(@Nullable String message) {
        super(-1, message);
    }
}
