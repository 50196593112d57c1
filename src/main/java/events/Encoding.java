/*
 * An immutable named encoding whose equality and hash depend only on its name, created through
 * of().
 */
package events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Encoding {
    private final String name;

    private Encoding(@NonNull String name) {
        // The check runs at runtime even though the parameter is annotated, so a null name fails
        // at once.
        if (name == null) {
            throw new NullPointerException("name is null");
        } else {
            this.name = name;
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        boolean same = true;
        if (this == o) {
            return true;
        } else if (!(o instanceof Encoding)) {
            return false;
        } else {
            Encoding other = (Encoding)o;
            if (!this.name.equals(other.name)) {
                same = false;
            }

            return same;
        }
    }

    public static Encoding of(@NonNull String name) {
        return new Encoding(name);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // The name's hash is XORed with 1000003; e.g. a name hash of 0 gives 1000003.
        return 1 * 1000003 ^ this.name.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
