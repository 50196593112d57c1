/*
 * Gives ApiClient implementations a shared base. It holds the AppEventListener and the Android
 * Context, and it turns callback-style calls into PendingResult values. createRequestPair pairs an
 * ImmediateResult with a callback that fills it. fetchResponsesById and fetchIncidentEvents send
 * one getEventById or getIncidentEvent call per id and gather the answers into a CombinedResult.
 * The hooks onShow, onHide and onEventSelected do nothing here and are left for subclasses to
 * override.
 */
package network.api;

import android.content.Context;
import android.util.Pair;

import app.cyrolia.SolririaState;
import app.api.request.ApiCallback;
import app.breach.BreachEventParser;
import errors.MessageError;
import app.logging.Logger;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.Arrays;
import java.util.List;

import errors.ApiError;
import ui.FilterCategory;

public abstract class BaseApiClient implements ApiClient {
    /**
     * Public and final, but it may be null; refreshModels checks for that before using it.
     */
    public final AppEventListener listener;
    protected Context context;
    /**
     * cancel sets this to true, and nothing in this class resets it.
     */
    protected boolean cancelled = false;
    protected Integer requestId;
    protected Runnable pendingAction;

    public BaseApiClient(Context context, AppEventListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * The caller passes the callback to a request method and hands the result to whoever waits. On
     * success, the decrypted body is parsed into a list of JSON elements; any exception is logged
     * and turned into a MessageError. A failed call passes its ApiError through unchanged.
     * expectsNotFound is reported back exactly as given.
     */
    public static Pair<PendingResult<List<JsonElement>>, ApiCallback<SabreResponse>> createRequestPair(boolean expectsNotFound) {
        final var result = new ImmediateResult<List<JsonElement>>();
        var callback = new ApiCallback<SabreResponse>() {
            @Override
            public boolean expectsNotFound() {
                return expectsNotFound;
            }

            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    final var details = BreachEventParser.parseJsonElements(data.getDecryptedResponse());
                    result.setResult(details);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError("Failed to read device details from response", e));
                }
            }

            @Override
            public void onError(ApiError error) {
                Logger.verbose("Request failed: " + error);
                result.setError(error);
            }
        };
        return new Pair<>(result, callback);
    }

    public PendingResult<List<JsonElement>> fetchResponsesById(long[] eventIds) {
        final var fullResponse = new CombinedResult<JsonElement>();

        // With no ids, no source will ever be added, so the combined result is sealed at once.
        if (eventIds.length < 1) {
            fullResponse.seal();
        }

        for (long eventId : eventIds) {
            // Each id gets its own ImmediateResult, registered in eventIds order before its
            // request starts, so a callback that answers right away already has a source to fill.
            final var response = new ImmediateResult<JsonElement>();
            fullResponse.addValueSource(response);
            getEventById(eventId, new ApiCallback<>() {
                @Override
                public void onSuccess(SabreResponse data) {
                    var event = data.getDecryptedResponse();

                    // A null or empty body counts as an error rather than an empty JSON value;
                    // only a JsonParseException from parsing is caught here.
                    if (event == null || event.length() <= 0) {
                        response.setError(new MessageError("Received incorrect response"));
                    } else {
                        try {
                            response.setResult(JsonParser.parseString(event));
                        } catch (JsonParseException e) {
                            response.setError(new MessageError("Received incorrect response", e));
                        }
                    }
                }

                @Override
                public void onError(ApiError error) {
                    response.setError(error);
                }
            });
        }

        return fullResponse;
    }

    /**
     * Works like fetchResponsesById, but every request carries the same incidentId and each body
     * is read as a list. For ids "a" and "b", two requests are sent and each adds one element or
     * one error.
     */
    public PendingResult<List<JsonElement>> fetchIncidentEvents(String incidentId, String[] eventIds) {
        final var fullResponse = new CombinedResult<JsonElement>();

        new StringBuilder().append("Fetching ").append(eventIds.length).append(" incident events responses one by one");

        if (eventIds.length < 1) {
            fullResponse.seal();
        }

        for (String eventId : eventIds) {
            final var response = new ImmediateResult<JsonElement>();
            fullResponse.addValueSource(response);
            getIncidentEvent(eventId, incidentId, new ApiCallback<SabreResponse>() {
                @Override
                public void onSuccess(SabreResponse data) {
                    var event = data.getDecryptedResponse();

                    if (event == null || event.length() <= 0) {
                        response.setError(new MessageError("Received incorrect response"));
                        return;
                    }

                    final List<JsonElement> details;
                    try {
                        details = BreachEventParser.parseJsonElements(event);
                    } catch (JsonParseException e) {
                        response.setError(new MessageError("Received incorrect response", e));
                        return;
                    }
                    // An empty list counts as a failure for that id; otherwise only the first
                    // element is kept and any others are dropped.
                    if (details.size() > 0) {
                        response.setResult(details.get(0));
                    } else {
                        response.setError(new MessageError("Received incorrect response"));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    response.setError(error);
                }
            });
        }

        return fullResponse;
    }

    public abstract void fetchSabreResponse(ApiCallback<SabreResponse> callback);

    public void onShow() {
    }

    public void onHide() {
    }

    public void onEventSelected(String eventId, SolririaState state) {
    }

    /**
     * Asked before a screen fetches again. Unlike cancel it leaves the client running, and it
     * cancels no call: a cancelled call reports an error to its caller (an event pull would stop).
     */
    public void cancelRequests() {
    }

    /**
     * Asks the listener to filter by MODELS, DEVICES and ANTIGENAS in one call, and does nothing
     * when there is no listener.
     */
    public void refreshModels() {
        if (listener != null) {
            listener.filterBy(FilterCategory.MODELS, FilterCategory.DEVICES, FilterCategory.ANTIGENAS);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void logRequestIds(boolean isCalculating, long[] requestIds, ApiCallback<BaseSuccess> callback) {
        Arrays.toString(requestIds);
    }

    public void performAction(long alertId, String state, ApiCallback<BaseSuccess> callback) {
        String.valueOf(alertId);
    }

    /**
     * Shorthand for createRequestPair(false), whose callback does not expect a not-found answer.
     */
    public static Pair<PendingResult<List<JsonElement>>, ApiCallback<SabreResponse>> createDefaultRequestPair() {
        return createRequestPair(false);
    }
}
