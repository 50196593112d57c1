package errors;

import androidx.annotation.Nullable;

import okhttp3.Request;

/** The appliance answered with an HTTP error status (or a body whose success is false). */
public class HttpError extends ApiError {
    public HttpError(int statusCode, @Nullable String message) {
        super(statusCode, message);
    }

    public HttpError(int statusCode, @Nullable String message, @Nullable Request request, @Nullable String body) {
        super(statusCode, message, request, body);
    }
}
