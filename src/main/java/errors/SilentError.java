package errors;

import androidx.annotation.Nullable;

/** An error that callers handle without telling the user. */
public class SilentError extends MessageError {
    public SilentError(@Nullable String message) {
        super(message);
    }
}
