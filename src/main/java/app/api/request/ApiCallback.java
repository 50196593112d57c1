package app.api.request;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.demo.DemoError;
import errors.ApiError;
import errors.HttpError;
import errors.NetworkError;
import app.logging.Logger;
import okhttp3.Request;
import app.state.AppState;
import app.state.GlobalAppState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base Retrofit callback for BaseSuccess bodies. It sends each result to onSuccess or onError and
 * reports errors to the network health monitor.
 */
public abstract class ApiCallback<T extends BaseSuccess> extends CallbackHolder implements Callback<T> {
    protected Call<T> call;

    /**
     * Dispatches a server error result to the implementation; checks to see whether the given
     * ApiError should also be passed to the callback handler based on shouldHandleError(ApiError)
     * @param error - The error to dispatch
     */
    private void dispatchError(ApiError error) {
        //Check whether the error should be handled locally
        if (shouldHandleError(error)) {
            callbackHandler.onNetworkError(error);
        }

        onError(error);
    }

    protected boolean shouldHandleError(ApiError error) {
        //Allow 404s only on API calls which expect them
        return (!expectsNotFound() || error.statusCode != 404) && !(error instanceof DemoError);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Stored so subclasses can reach the call from onError.
        this.call = call;
        dispatchError(parseError(t, call.request()));
    }

    /**
     * Parse a [Throwable] passed to [Callback.onFailure] to produce an appropriate
     * [ApiError].
     */

    public static ApiError parseError(Throwable t, @Nullable Request request) {
        try {
            if (t != null && t.getMessage() != null) {
                String message = t.getMessage();
                // Messages shorter than five characters make substring throw. The catch turns that
                // into status -1.
                if (message.substring(0, 5).equals("HTTP ")) {
                    //Errors are returned prefixed with the HTTP status code, extract
                    int indexOfSpace = message.indexOf(" ", 5);
                    if (indexOfSpace > 0) {
                        int statusCode = Integer.parseInt(message.substring(5, indexOfSpace));
                        return new HttpError(statusCode, t.getMessage());
                    }
                }
            }
        }
        catch (Exception ignored) {}

        // -1 means no status could be parsed. The message is null when t is null.
        return new NetworkError(t == null ? null : t.getMessage());
    }

    /**
     * Dispatch an api success
     */
    public abstract void onSuccess(T result);

    /**
     * Dispatch an api error
     * @param error - The error to dispatch
     */
    public abstract void onError(ApiError error);

    /**
     * Returns true if this implementation expects 404s for non-existent resources
     */
    public boolean expectsNotFound() {
        // Override to return true so that 404s reach only onError.
        return false;
    }

    /**
     * Returns true if the given response is a successful result
     * @param response - The response to evaluate
     * @return true if the response is a successful API result
     */
    boolean isSuccessResponse(Response<T> response) {
        return response.isSuccessful() && response.body() != null;
    }

    @Override
    public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
        this.call = call;
        // A body whose success field is null counts as success. Only an explicit false takes the
        // error path, even with HTTP 2xx.
        if (isSuccessResponse(response) && (response.body().success == null || response.body().success)) {
            // Cleanup is scheduled before onSuccess runs.
            callbackHandler.scheduleCleanup();

            //Dispatch the success handler
            onSuccess(response.body());
        }
        else {
            //Extract the error response either from the response success node or the error body
            String errorResponse = null;
            // An errorResponse node in the body is preferred over the error body.
            if (response.body() != null && response.body().errorResponse != null) {
                errorResponse = response.body().getDecryptedErrorResponse();
            }
            else {
                try {
                    if (response.errorBody() != null) {
                        // The error body can only be read once, so the raw text is kept here.
                        errorResponse = response.errorBody().string();
                    }

                    //An error body may carry its own encrypted errorResponse node
                    if (errorResponse != null && !errorResponse.isEmpty()) {
                        // Non-JSON text throws here and is logged. errorResponse then keeps the
                        // raw body text.
                        JsonObject obj = JsonParser.parseString(errorResponse).getAsJsonObject();
                        if (obj.has("errorResponse")) {
                            errorResponse = AppState.decryptWithKey(obj.get("errorResponse").getAsString(), GlobalAppState.getInstance().copyState().deviceKey);
                        }
                    }
                }
                catch (Exception e) {
                    if (errorResponse != null) {
                        Logger.verbose("Raw error body: " + errorResponse);
                    }
                    Logger.wtf(e);
                }
            }

            // The HTTP code is used here. For a 2xx with success false, the status stays 2xx.
            dispatchError(new HttpError(response.code(), response.message(), call.request(), errorResponse));
        }
    }
}
