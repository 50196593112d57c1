/*
 * Static argument checks that throw at once on null input.
 */
package providers;

import java.util.Objects;

public final class Preconditions {
    /**
     * The message uses the key's canonical name, e.g. java.lang.String must be set.
     */
    public static <T> void checkSet(T reference, Class<T> key) {
        if (reference == null) {
            throw new IllegalStateException(key.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /**
     * Returns the value unchanged when it is not null.
     */
    public static <T> T checkProvidesResult(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
