package errors;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import okhttp3.Request;

/**
 * The failure handed to result callbacks: an HTTP error from the appliance, a transport failure,
 * or an error of the app's own data layer. statusCode is the HTTP status, or -1 when there is none.
 */
public class ApiError extends Exception {
    public final int statusCode;
    @Nullable private final Request request;
    @Nullable private final String body;

    public ApiError(int statusCode, @Nullable String message) {
        this(statusCode, message, null, null);
    }

    public ApiError(int statusCode, @Nullable String message, @Nullable Request request, @Nullable String body) {
        super(message);
        this.statusCode = statusCode;
        this.request = request;
        this.body = body;
    }

    protected ApiError(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.statusCode = -1;
        this.request = null;
        this.body = null;
    }

    public static ApiError fromMessage(@Nullable String message) {
        return new ApiError(-1, message);
    }

    public static ApiError unknown() {
        return new ApiError(-1, "Unknown error");
    }

    public static ApiError generic() {
        return unknown();
    }

    public int getStatus() { return statusCode; }

    public int getErrorCode() { return statusCode; }

    /** The error body the server sent (decrypted where it was encrypted), or null. */
    @Nullable public String getBody() { return body; }

    @Nullable public Request getRequest() { return request; }

    /** The server's own description when it sent one, else the message. */
    @Nullable public String getErrorMessage() {
        return body != null && !body.isEmpty() ? body : getMessage();
    }

    @Nullable public String getErrorDescription() { return getErrorMessage(); }

    /** Text for the user: the server's status when there was a response, else a network failure. */
    @NonNull public String getDisplayMessage(@NonNull Context context) {
        String detail = getMessage() != null ? getMessage() : "";
        return statusCode >= 0
                ? context.getString(R.string.p01_error_http, statusCode, detail)
                : context.getString(R.string.p01_error_other, detail);
    }

    @NonNull public String getErrorMessage(@NonNull Context context) { return getDisplayMessage(context); }

    @NonNull public String describe(@NonNull Context context) { return getDisplayMessage(context); }

    @NonNull public String toMessage(@NonNull Context context) { return getDisplayMessage(context); }

    @NonNull @Override public String toString() {
        return getClass().getSimpleName() + "(" + statusCode + ", " + getMessage()
                + (request != null ? ", " + request.method() + " " + request.url().encodedPath() : "") + ")";
    }
}
