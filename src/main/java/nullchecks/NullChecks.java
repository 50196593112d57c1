/*
 * Wraps Objects.requireNonNull: returns the reference, or throws NullPointerException when it is
 * null.
 */
package nullchecks;

import java.util.Objects;

public final class NullChecks {
    public NullChecks() {
    }

    public static <T> T requireNonNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
