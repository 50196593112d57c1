/*
 * Wraps one value in a public volatile field, readable through ValueSource.getValue; the
 * no-argument constructor starts it as null. Because the field is volatile, a write from one
 * thread is seen by later reads on other threads.
 */
package com.zallenia.zallenia.utilities;

public class ValueHolder<T> implements ValueSource<T> {

    public volatile T value;

    public ValueHolder() {
        this(null);
    }

    public ValueHolder(T initialValue) {
        this.value = initialValue;
    }

    @Override
    public T getValue() {
        return value;
    }

}
