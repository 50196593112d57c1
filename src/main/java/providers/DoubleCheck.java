/*
 * A memoizing Provider. The first get() calls the delegate once under a lock and stores the
 * result. It then drops the delegate, so later calls read only the volatile instance field without
 * locking. provider() returns an existing DoubleCheck unchanged rather than wrapping it again.
 */
package providers;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
    /**
     * A private sentinel rather than null marks the empty state, so a null result from the
     * delegate is cached too.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> delegate;
    private volatile Object instance;

    private DoubleCheck(Provider<T> delegate) {
        this.instance = UNINITIALIZED;
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
        Preconditions.requireNonNull(delegate);
        // Returning an existing DoubleCheck as is avoids a second layer of locking.
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck(delegate);
    }

    // Fails when a re-entrant call produced a different instance than the one already stored
    public static Object resolve(Object current, Object newInstance) {
        if (current != UNINITIALIZED && current != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + newInstance + ". This is likely due to a circular dependency.");
        } else {
            return newInstance;
        }
    }

    @Override
    public T get() {
        Object result = this.instance;
        // The first check runs without the lock; the value is read again inside the lock because
        // another thread may have stored it in the meantime.
        if (result == UNINITIALIZED) {
            synchronized(this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // Java locks are re-entrant, so a delegate that calls this get() again on the
                    // same thread may already have stored a value, and resolve compares the two.
                    this.instance = resolve(this.instance, result);
                    // Clearing the delegate lets it be garbage-collected once the value is cached.
                    this.delegate = null;
                }
            }
        }

        return (T) result;
    }
}
