/*
 * Single-method supplier: get takes no arguments and returns a value of type T.
 */
package util.callback;

public interface ValueSource<T> {
    T get();
}
