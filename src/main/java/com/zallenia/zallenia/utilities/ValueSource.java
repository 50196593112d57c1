/*
 * Supplies a value of type T on demand through its single getter.
 */
package com.zallenia.zallenia.utilities;

public interface ValueSource<T> {
    T getValue();
}
