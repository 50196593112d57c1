package data.fetch;

import errors.ApiError;

/**
 * Receives each result tagged with its origin, plus failures.
 */
public interface ResultListener<T> {
    void onFailure(ApiError err);
    void onResult(DataOrigin origin, T data);
    void onError(ApiError err);
}
