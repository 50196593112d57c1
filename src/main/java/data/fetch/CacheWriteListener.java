/*
 * Bridges a cache write back to a network fetch: when the write finishes, the shared result
 * completes with the fetched data, or with the write's error if saving failed.
 */
package data.fetch;

import callbacks.ResultCallback;
import errors.ApiError;

import org.jetbrains.annotations.NotNull;

class CacheWriteListener implements ResultCallback<Void> {
    final CachingDataSource outer;
    final ImmediateResult result;
    final DataSource.DataResult dataResult;

    CacheWriteListener(CachingDataSource outer, ImmediateResult result, DataSource.DataResult dataResult) {
        this.outer = outer;
        this.result = result;
        this.dataResult = dataResult;
    }

    @Override public void onError(@NotNull ApiError error) {
        result.setError(error);
    }

    @Override public void onSuccess(Void x) {
        result.setResult(dataResult);
    }
}
