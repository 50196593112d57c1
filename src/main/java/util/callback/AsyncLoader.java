/*
 * Single-method contract whose load receives a ValueSource of the same type.
 */
package util.callback;

public interface AsyncLoader<T> {
    void load(ValueSource<T> result);
}
