/*
 * Declares a resource fetched by an argument, with strategy-driven fetches that return a pending
 * result and a listener-based fetch that can report both cache and network data.
 */
package data.fetch;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Action;

import errors.ApiError;

import org.jetbrains.annotations.NotNull;

public interface DataSource<T, A> {
    /**
     * Pairs a possibly null value with a flag saying whether it was served from the cache;
     * strategy code treats that flag as the mark of a usable cached result.
     */
    class DataResult<T> {
        @Nullable private final T value;
        private final boolean fromCache;

        public DataResult(@Nullable T value, boolean fromCache) {
            this.value = value;
            this.fromCache = fromCache;
        }

        @Nullable public T getValue() { return value; }
        public boolean isFromCache() { return fromCache; }
    }

    @NotNull
    default PendingResult<DataResult<T>> fetch(
            @NotNull FetchStrategy strategy,
            A arg)  {
        return fetchWithFallback(strategy, null, arg);
    }

    @NotNull
    PendingResult<DataResult<T>> fetchWithFallback(
            @NotNull FetchStrategy strategy,
            @Nullable Action<ApiError> fallbackErrorHandler,
            A arg);

    void fetchAsync(A arg, ResultListener<DataResult<T>> listener);

}
