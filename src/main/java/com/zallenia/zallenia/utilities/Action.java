package com.zallenia.zallenia.utilities;

/** A step applied to one value (a result, an error, a fragment transaction). */
public interface Action<T> {
    void apply(T value);
}
