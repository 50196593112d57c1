package app.api.request;

import java.util.List;

import errors.ApiError;
import errors.HttpError;
import errors.NetworkError;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base wrapper class for Retrofit callbacks whose response is a list
 * @param <T> - Defines the element type of the response list
 */
public abstract class ApiListCallback<T> extends CallbackHolder implements Callback<List<T>> {
    /**
     * Dispatches a server error result to the callback handler and the implementation
     * @param error - The error to dispatch
     */
    private void dispatchError(ApiError error) {
        // Unlike ApiCallback, every error goes to the monitor, including 404s and demo errors.
        callbackHandler.onNetworkError(error);
        onError(error);
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        // Errors are parsed the same way as in ApiCallback. The call is not stored.
        dispatchError(ApiCallback.parseError(t, call.request()));
    }

    /**
     * Returns true if the given response is a successful result
     * @param response - The response to evaluate
     * @return true if the response is a successful API result
     */
    boolean isSuccessResponse(Response<List<T>> response) {
        // An empty list counts as success. Only a null body or a non-2xx code fails.
        return response.isSuccessful() && response.body() != null;
    }

    @Override
    public void onResponse(@NotNull Call<List<T>> call, @NotNull Response<List<T>> response) {
        if (isSuccessResponse(response)) {
            callbackHandler.scheduleCleanup();
            //Dispatch the success handler
            onSuccess(response.body());
        }
        else {
            // The error body is never read, so errorResponse is always null here.
            ApiError error = new HttpError(response.code(), response.message(), call.request(), null);
            callbackHandler.onNetworkError(error);
            onError(error);
        }
    }

    /**
     * Dispatch an api success
     */
    public abstract void onSuccess(List<T> result);

    /**
     * Dispatch an api error
     * @param error - The error to dispatch
     */
    public abstract void onError(ApiError error);
}
