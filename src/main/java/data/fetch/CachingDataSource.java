/*
 * Implements the fetch strategies on top of three operations that subclasses supply: a network
 * fetch, a cache read and a cache write, each returning a pending result. Every strategy method
 * returns a new pending result and chains listeners so that one operation's completion starts the
 * next. For example, a network success triggers a cache write, and the network value is released
 * only when that write completes. Results flagged as coming from the cache count as usable data,
 * and the error type decides whether a failed step falls through to the other store.
 */
package data.fetch;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Action;

import callbacks.CancellableCallback;
import callbacks.ResultCallback;
import errors.ApiError;
import errors.NonRecoverableError;
import errors.NotFoundError;

import org.jetbrains.annotations.NotNull;

public abstract class CachingDataSource<T, A> implements DataSource<T, A> {
    @AnyThread @NotNull
    public abstract PendingResult<DataResult<T>> fetchFromNetwork(A arg);
    @AnyThread @NotNull
    public abstract PendingResult<DataResult<T>> fetchFromCache(A arg);
    @AnyThread @NotNull
    public abstract PendingResult<Void> saveToCache(A arg, @NotNull DataResult<T> data);

    @NotNull @Override public PendingResult<DataResult<T>> fetchWithFallback(
            @NotNull FetchStrategy strategy,
            @Nullable Action<ApiError> fallbackErrorHandler,
            A arg)  {
        // Every current FetchStrategy constant returns from its own case, so the exception below
        // is reached only by a constant that has no case here.
        switch (strategy) {
            case CACHE_ONLY: {
                return fetchFromCache(arg);
            }
            case CACHE_AND_IF_MISSING_NETWORK: {
                return fetchCacheThenNetwork(arg);
            }
            case NETWORK_ONLY: {
                return fetchNetworkAndCache(arg);
            }
            case NETWORK_AND_IF_FAIL_CACHE: {
                return fetchNetworkThenCache(fallbackErrorHandler, arg);
            }
        }

        throw new IllegalArgumentException();
    }

    @Override public void fetchAsync(
            A arg,
            ResultListener<DataResult<T>> listener) {

        ResultCallback<DataResult<T>> cacheCallback = new ResultCallback<DataResult<T>>() {
            @Override public void onError(@NotNull ApiError error) {
                listener.onFailure(error);
            }
            @Override public void onSuccess(DataResult<T> result) {
                listener.onResult(DataOrigin.CACHE, result);
            }
        };
        // Both fetches start at once; the cache answer goes through a CancellableCallback, which
        // the network success handler cancels before reporting its own result.
        final CancellableCallback<DataResult<T>> cancellable
                = new CancellableCallback<>(cacheCallback);
        fetchFromCache(arg).addListener(cancellable);

        fetchNetworkAndCache(arg).addListener(new ResultCallback<DataResult<T>>() {
            @Override public void onSuccess(DataResult<T> result) {
                cancellable.cancel();
                listener.onResult(DataOrigin.NETWORK, result);
            }
            @Override public void onError(@NotNull ApiError error) {
                listener.onError(error);
            }
        });
    }

    @NotNull public PendingResult<DataResult<T>> fetchCacheThenNetwork(final A arg) {
        ImmediateResult<DataResult<T>> result = new ImmediateResult<>();

        fetchFromCache(arg).addListener(new ResultCallback<DataResult<T>>() {
            @Override public void onSuccess(DataResult<T> cacheResult) {
                // A cached value is accepted only when the result says it came from the cache;
                // otherwise the network is fetched, and its value is written back before this
                // result completes.
                if (cacheResult.isFromCache()) {
                    result.setResult(cacheResult);
                }
                else {
                    fetchNetworkAndCache(arg).addListener(result.asListener());
                }
            }

            @Override public void onError(@NotNull ApiError error) {
                // Only a NotFoundError falls through to the network; any other cache error
                // completes the result at once.
                if (error instanceof NotFoundError) {
                    fetchNetworkAndCache(arg).addListener(result.asListener());
                }
                else {
                    result.setError(error);
                }
            }
        });

        return result;
    }

    @NotNull
    public PendingResult<DataResult<T>> fetchNetworkThenCache(
            @Nullable final Action<ApiError> fallbackErrorHandler,
            final A arg) {
        ImmediateResult<DataResult<T>> result = new ImmediateResult<>();

        fetchFromNetwork(arg).addListener(new ResultCallback<DataResult<T>>() {
            @Override public void onSuccess(DataResult<T> networkResult) {
                // A network result flagged as from the cache is accepted as it is; otherwise the
                // result is filled from a cache read instead of the network value.
                if (networkResult.isFromCache()) {
                    result.setResult(networkResult);
                }
                else {
                    fetchFromCache(arg).addListener(result.asListener());
                }
            }
            @Override public void onError(@NotNull ApiError error) {
                // A NonRecoverableError ends the fetch with that error; any other failure is first
                // passed to the optional handler and then answered from the cache.
                if (error instanceof NonRecoverableError) {
                    result.setError(error);
                }
                else {
                    if (fallbackErrorHandler != null) {
                        fallbackErrorHandler.apply(error);
                    }
                    fetchFromCache(arg).addListener(result.asListener());
                }
            }
        });

        return result;
    }

    @NotNull
    public PendingResult<DataResult<T>> fetchNetworkAndCache(final A arg) {
        // The network value is not handed on directly: transform passes the new result to
        // writeBack, which completes it only after saveToCache finishes. A listener therefore sees
        // the value once it is stored, or the cache error if storing fails. A network error skips
        // the write.
        return fetchFromNetwork(arg).transform(
                (result, value) -> writeBack(arg, result, value));
    }

    private void writeBack(
            A arg,
            ImmediateResult<DataResult<T>> result,
            DataResult<T> value) {
        saveToCache(arg, value).addListener(
                new CacheWriteListener(this, result, value));
    }
}
