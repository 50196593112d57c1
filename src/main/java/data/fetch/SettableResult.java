/*
 * Holds a one-time outcome, a value or an error, under the object's lock, and queues listeners
 * until it completes. Each completion call and each addListener call ends in dispatch. Once the
 * result is completed, dispatch moves the queued listeners out under the lock and notifies them in
 * a task on the background executor, so each registered listener is called once. A success is
 * final, while a second error is ignored.
 */
package data.fetch;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.ApiError;
import errors.CompositeError;

import app.logging.Logger;
import callbacks.ResultCallback;
import executors.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class SettableResult<T> implements PendingResult<T> {
    @GuardedBy("self") @Nullable private ApiError error;
    @GuardedBy("self") private T value;
    @GuardedBy("self") private List<ResultCallback<T>> listeners = new ArrayList<>();
    @GuardedBy("self") private boolean completed = false;
    @GuardedBy("self") private boolean success = false;

    /**
     * Runs only after completion, when the outcome fields no longer change. An exception from one
     * listener is logged and the remaining listeners still run.
     */
    private void notifyListeners(List<ResultCallback<T>> localList) {
        for (ResultCallback<T> listener : localList) {
            try {
                if (! success) {
                    listener.onError(error);
                }
                else {
                    listener.onSuccess(value);
                }
            }
            catch (Exception e) {
                Logger.wtf(e);
            }
        }
    }

    @Override
    public PendingResult<T> addListener(@NonNull ResultCallback<T> listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        dispatch();
        return this;
    }

    @Override
    @Nullable
    public synchronized ApiError getError() {
        return error;
    }

    @Override
    public synchronized boolean isSuccess() {
        return success;
    }

    @Override
    public synchronized boolean isCompleted() {
        return completed;
    }

    @Override
    @Nullable
    public synchronized T getResult() {
        return value;
    }

    protected void dispatch() {
        synchronized (this) {
            if (! completed) return;

            // Copying and clearing under the lock means a listener added during notification goes
            // into the emptied list and is dispatched by its own addListener call.
            final List<ResultCallback<T>> localList = new ArrayList<>(listeners);
            listeners.clear();
            BackgroundExecutor.get().execute(() -> notifyListeners(localList));
        }
    }

    public void setResult(T result) {
        completeSuccess(result);
        dispatch();
    }

    protected void completeSuccess(T result) {
        synchronized (this) {
            if (completed) throw new IllegalStateException("Already completed!");
            success = true;
            value = result;
            completed = true;
        }
    }

    public void setError(ApiError error) {
        if (error instanceof CompositeError
                && ((CompositeError) error).getErrors().size() == 1) {
            // A composite holding exactly one error is unwrapped, so listeners see that error
            // directly.
            error = ((CompositeError) error).getErrors().get(0);
        }

        completeWithError(error);
        dispatch();
    }

    protected void completeWithError(ApiError error) {
        synchronized (this) {
            // Completing as an error after a success throws, while a repeated error leaves the
            // first one in place.
            if (completed) {
                // a success is never switched to an error condition
                if (success) throw new IllegalStateException("Already completed!");
                // an earlier error is kept, not over-written
                return;
            }

            success = false;
            value = null;
            this.error = error;
            completed = true;
        }
    }
}
