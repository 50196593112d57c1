/*
 * Unchecked exception whose message puts a fixed encryption-failure prefix before the given text.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

public class EncryptionException extends RuntimeException {
    public EncryptionException(@NotNull String message) {
        super(String.format("Failed to encrypt data : %s", message));
    }
}
