package callbacks;

import org.jetbrains.annotations.NotNull;

import errors.ApiError;

/** Forwards to its target until cancel is called; after that the outcome is dropped. */
public class CancellableCallback<T> implements ResultCallback<T> {
    private final ResultCallback<T> target;
    private volatile boolean cancelled = false;

    public CancellableCallback(ResultCallback<T> target) {
        this.target = target;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override public void onSuccess(T value) {
        if (!cancelled) target.onSuccess(value);
    }

    @Override public void onError(@NotNull ApiError error) {
        if (!cancelled) target.onError(error);
    }
}
