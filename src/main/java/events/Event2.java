/*
 * An abstract event with an optional code, a payload and a priority; of() builds one with no code
 * and VERY_LOW priority.
 */
package events;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event2<T> {
    public Event2() {
    }

    public static <T> Event2<T> of(T payload) {
        return new EventValue((Integer)null, payload, Priority.VERY_LOW);
    }

    @Nullable
    public abstract Integer getCode();

    public abstract T getPayload();

    public abstract Priority getPriority();
}
