package errors;

import androidx.annotation.Nullable;

/** Data that arrived but could not be parsed or decrypted. */
public class ParseError extends MessageError {
    public ParseError(@Nullable String message) {
        super(message);
    }

    public ParseError(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
