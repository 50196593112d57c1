/*
 * The concrete immutable Event2 that of() returns. The constructor accepts a null code but throws
 * on a null payload or a null priority, so the later methods can use both without checks. equals
 * accepts any Event2 and compares it through its getters, so it can match other Event2
 * implementations.
 */
package events;

import androidx.annotation.Nullable;

final class EventValue<T> extends Event2<T> {
    private final Integer code;
    private final T payload;
    private final Priority priority;

    EventValue(@Nullable Integer code, T payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        } else {
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            } else {
                this.priority = priority;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (o instanceof Event2) {
            Event2 other = (Event2)o;
            Integer ownCode = this.code;
            if (ownCode == null) {
                if (other.getCode() != null) {
                    return false;
                }
            } else if (!ownCode.equals(other.getCode())) {
                return false;
            }

            if (!this.payload.equals(other.getPayload())) {
                return false;
            }

            if (!this.priority.equals(other.getPriority())) {
                return false;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        Integer ownCode = this.code;
        // 1000003 is used both as seed and as multiplier
        int hash = ((ownCode == null ? 0 : ownCode.hashCode()) ^ 1000003) * 1000003;
        // Code, payload and priority are mixed in order with int arithmetic that wraps on
        // overflow, so swapping equal-hashing fields changes the result.
        return (((hash ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode()));
    }

    @Override
    @Nullable
    public Integer getCode() {
        return this.code;
    }

    @Override
    public T getPayload() {
        return this.payload;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public String toString() {
        // A missing code prints as "null".
        String codeText = String.valueOf(this.code);
        return "Event{code=" + codeText + ", payload=" + String.valueOf(this.payload) + ", priority=" + String.valueOf(this.priority) + "}";
    }
}
