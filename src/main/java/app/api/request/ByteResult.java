/*
 * Holds an optional byte array with a success flag; the no-argument constructor yields a failed
 * result with no bytes, and neither field can change after construction.
 */
package app.api.request;

import org.jetbrains.annotations.Nullable;

/**
 * Special result containing bytes + a boolean indicating success or failure
 */

public class ByteResult {
    @Nullable
    private final byte[] bytes;
    private final boolean success;

    public ByteResult() {
        this(null, false);
    }

    public ByteResult(@Nullable byte[] bytes, boolean success) {
        this.bytes = bytes;
        this.success = success;
    }

    @Nullable
    public byte[] getBytes() {
        return bytes;
    }

    public boolean isSuccess() {
        return success;
    }
}
