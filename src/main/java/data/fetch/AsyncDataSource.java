/*
 * Runs cache reads and writes for a caching data source on the background executor. Subclasses
 * implement blocking cache access for a worker thread, and callers get a pending result back at
 * once. Each call creates a fresh ImmediateResult, submits a task that fills it, and returns it
 * before the task runs. Any exception thrown by the subclass is logged and turned into a
 * MessageError on that result.
 */
package data.fetch;

import androidx.annotation.WorkerThread;

import errors.MessageError;
import app.logging.Logger;
import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

public abstract class AsyncDataSource<T, A>
        extends CachingDataSource<T, A> {

    @WorkerThread
    protected abstract DataResult<T> loadFromCache(A arg);
    @WorkerThread
    protected abstract void writeToCache(A arg, @NotNull DataResult<T> data);

    private void loadInto(ImmediateResult result, Object arg) {
        try {
            result.setResult(loadFromCache((A)arg));
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    private void writeInto(Object arg, DataResult<T> data, ImmediateResult result) {
        try {
            writeToCache((A)arg, data);
            // A finished write carries no value, so the Void result completes with null to signal
            // success to listeners.
            result.setResult(null);
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    @NotNull @Override
    public PendingResult<DataResult<T>> fetchFromCache(A arg) {
        ImmediateResult<DataResult<T>> result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadInto(result, arg));
        return result;
    }

    @NotNull @Override
    public PendingResult<Void> saveToCache(A arg, @NotNull DataResult<T> data) {
        ImmediateResult<Void> result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> writeInto(arg, data, result));
        return result;
    }
}
