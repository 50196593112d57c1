/*
 * Immutable value, generated by AutoValue, describing the outcome of a request: a nullable status
 * and message plus a delay in milliseconds.
 */
package app.retry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RequestResult {
    public enum Status {
        OK,
        BAD_CONFIG,
        AUTH_ERROR
    }

    @NonNull
    public static Builder builder() {
        // Presets the delay to 0, so build() succeeds when callers set only a status or a message.
        // AutoValue rejects a primitive property that was left unset.
        return new AutoValue_RequestResult.Builder().setDelayMillis(0L);
    }

    @Nullable
    public abstract Status getStatus();

    @Nullable
    public abstract String getMessage();

    @NonNull
    public abstract long getDelayMillis();

    @AutoValue.Builder
    public abstract static class Builder {

        @NonNull
        public abstract Builder setStatus(@NonNull Status status);

        @NonNull
        public abstract Builder setMessage(@NonNull String message);

        @NonNull
        public abstract Builder setDelayMillis(long delayMillis);

        @NonNull
        public abstract RequestResult build();
    }
}
