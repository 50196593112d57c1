package errors;

import androidx.annotation.Nullable;

/** An error after which no cache fallback is tried (see FetchStrategy.NETWORK_AND_IF_FAIL_CACHE). */
public class NonRecoverableError extends MessageError {
    public NonRecoverableError(@Nullable String message) {
        super(message);
    }
}
