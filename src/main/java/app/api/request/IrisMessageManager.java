/*
 * Sends signed and mostly encrypted requests to the server API through Retrofit over an OkHttp
 * client, and runs a repeating loop that pulls unread events and hands them to the listener. Any
 * request tagged with a ByteResult gets HMAC headers from AuthHeaderInterceptor, which signs the
 * path, the body or query, and one timestamp with the shared app state's secondary token. Write
 * calls serialise a request with Gson, encrypt it with the app state, base64 it into a JSON field,
 * and pass the encrypted bytes as the tag so a second body HMAC is added. Read calls enqueue a
 * Retrofit call and either forward the raw callback or parse the decrypted response into an
 * ImmediateResult. The event loop runs scheduleEventPull, runScheduledPull, pullNextEvents,
 * updateLatestRead, fetchAndQueueEvents, scheduleMessageProcessing and processEvents in turn, and
 * scheduleLock keeps at most one pull and one processing run pending.
 */
package app.api.request;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.cyrolia.SolririaState;
import app.breach.BreachEventParser;
import app.demo.DeviceMigration;
import app.logging.Logger;
import app.state.AppState;
import app.state.EncryptionException;
import app.state.GlobalAppState;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.base.IrisRequestInterceptor;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.models.json.AutocompleteResponse;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.DeviceAutocompleteMatch;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
import com.zallenia.zallenia.models.json.ModuleInfo;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.json.comments.IncidentComment;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.models.json.emails.CampaignPage;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailActionRequest;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionHoldResponse;
import com.zallenia.zallenia.models.json.emails.EmailCampaignActionReleaseResponse;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationLaunchRequest;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemResultsPage;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNSetDismissedAction;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.models.request.SolririaFirewallActionRequest;
import com.zallenia.zallenia.models.request.SolririaNetworkActionRequest;
import com.zallenia.zallenia.models.request.SolririaSaasActionRequest;
import com.zallenia.zallenia.models.request.SolririaSaasManualActionRequest;
import com.zallenia.zallenia.models.request.CheckAuthenticationRequest;
import com.zallenia.zallenia.models.request.RegistrationRequest;
import com.zallenia.zallenia.models.request.UpdateTokenRequest;
import com.zallenia.zallenia.models.response.Event;
import com.zallenia.zallenia.models.response.EventResponse;
import com.zallenia.zallenia.models.response.RegistrationSuccess;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.HmacUtils;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import errors.MessageError;
import errors.ParseError;

import executors.BackgroundExecutor;
import executors.CallbackExecutor;

import errors.ApiError;
import network.api.AppEventListener;
import network.api.BaseApiClient;

import threading.MainExecutor;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ui.FilterCategory;
import ui.listeners.ReleasableListener;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shared API client whose static instance field is read through getInstance. The constructor
 * builds the HTTP stack and the Retrofit service once. After that each public call either enqueues
 * one Retrofit call or goes through fetchResponsesForIds for chunked id lookups. The event loop
 * state (eventQueue, the two scheduled futures and the inherited cancelled flag) lives on the
 * instance.
 */
public class IrisMessageManager extends BaseApiClient {
    /**
     * Retrofit-generated service created in the constructor from the retrofit field. Every
     * endpoint call in this class goes through it, so every request passes the interceptors set up
     * in buildHttpClient.
     */
    private final ApiService api;

    private final Retrofit retrofit;

    /**
     * The http client used for all requests
     */
    private final OkHttpClient httpClient;

    /**
     * The base url requests are sent to
     */
    private final String baseUrl;

    /**
     * JSON parser used in communication with server
     */
    Gson gson;

    /**
     * Used to protect against concurrent access of event queue and related variables
     */
    private final Object queueLock = new Object();

    /**
     * Future for event scheduler - allows for cancellation of events
     */
    private ScheduledFuture<?> eventPollFuture;

    /**
     * Queue of events to process to send on
     */
    private ConcurrentLinkedQueue<Event> eventQueue;

    /**
     * Future for message processing - allows cancellation for pausing
     */
    private ScheduledFuture<?> messageProcessFuture;

    /**
     * Guards eventPollFuture and messageProcessFuture. The schedule methods read and write these
     * futures under this lock, and so do the runs that clear them, so "already scheduled" checks
     * and resets cannot interleave across the main and background executors.
     */
    private final Object scheduleLock = new Object();

    private boolean paused = false;

    protected static final Object INSTANCE_LOCK = new Object();

    /**
     * Single shared instance for network communication
     */
    protected static IrisMessageManager instance;

    /**
     * Creates HTTP client to use for network requests
     *
     * @return client to use for network requests
     */
    private OkHttpClient buildHttpClient(Context context, boolean useCookies) {
        // Interceptor order matters. Application interceptors run in the order added, so
        // RetryInterceptor calls into AuthHeaderInterceptor on each attempt, and each retry is
        // re-signed with a fresh timestamp. RateLimitInterceptor is a network interceptor, so it
        // throttles every attempt, including retries, not just each logical call.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The request interceptor is added only when SdkVersionCheck reports feature 5 enabled.
        // When present it is first in the chain and sees each call once, before any retry.
        if (SdkVersionCheck.isFeatureEnabled(5)) {
            builder.addInterceptor(new IrisRequestInterceptor("ZalleniaApi"));
        }

        builder.addInterceptor(new RetryInterceptor());
        builder.addNetworkInterceptor(new RateLimitInterceptor());
        builder.addInterceptor(new AuthHeaderInterceptor());

        // Connect, read and write each time out after 20 seconds per attempt. RetryInterceptor may
        // repeat an attempt that returns an error status, but a timeout throws and is not retried.
        final TimeUnit units = TimeUnit.SECONDS;
        builder.connectTimeout(20L, units);
        builder.readTimeout(20L, units);
        builder.writeTimeout(20L, units);

        // When added, DeviceMigration is the last application interceptor, so it sees the request
        // after AuthHeaderInterceptor has added the signing headers.
        if (useCookies) {
            builder.addInterceptor(new DeviceMigration());
        }

        return builder.build();
    }

    /**
     * Get the current shared instance
     *
     * @return instance (may be null)
     */
    public static IrisMessageManager getInstance() {
        // Reads the static field once into a local so the null check and the return value refer to
        // the same reference. Returns null until an instance has been assigned.
        final IrisMessageManager inst = instance;
        if (inst == null) {
            Logger.verbose("Failed to get IRIS messager instance: IrisMessageManager has not been created");
        }

        return inst;
    }

    /**
     * @param context Context to use for backgrounding and device ID creation
     * @param server  base url to set on retrofit client.
     */
    protected IrisMessageManager(Context context, String server, AppEventListener listener, boolean useCookies) {
        // Injection runs before anything else because the gson field, which the Gson converter
        // factory below needs, is not assigned anywhere else in this class.
        super(context, listener);

        InjectorHolder.getInjector().injectIrisMessageManager(this);

        // baseUrl is passed through ensureHttpsUrl before Retrofit sees it, and the same value is
        // stored for later use.
        baseUrl = DateTimeUtils.ensureHttpsUrl(server);
        httpClient = buildHttpClient(context, useCookies);

        // Converter factories are consulted in the order added. Scalars comes first, so String
        // request bodies and String responses pass through as plain text, and Gson handles the
        // typed models. Callbacks are delivered on CallbackExecutor rather than OkHttp's threads.
        retrofit = new Retrofit.Builder().client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(CallbackExecutor.get())
                .baseUrl(baseUrl)
                .build();

        api = retrofit.create(ApiService.class);

        // update flag based on global state
        cancelled = GlobalAppState.getInstance().copyState().disabled;
        // Starts empty. fetchAndQueueEvents adds decrypted events and processEvents drains them,
        // so the concurrent queue is used from both the main and background executors.
        eventQueue = new ConcurrentLinkedQueue<>();
        // One runnable is built here and reused for every scheduleMessageProcessing call, so each
        // scheduled processing run executes processEvents.
        pendingAction = createEventRunnable();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Add authentication header from given state
     *
     * @param state     the state to read the authentication header from
     * @param headers   the map to add the headers to
     * @param extra     the request body as a string, if any
     * @param urlParams the query string of the request, if any
     * @param dt_hmac   the raw payload bytes to sign for the body HMAC header, if any
     * @return true if headers successfully added, false otherwise
     */
    private static boolean addHmacHeaders(@Nullable AppState state, String extension, Map<String, String> headers,
            String extra, @Nullable String urlParams, @Nullable byte[] dt_hmac, boolean jsonRequest) {
        // Without a state or a session token, no headers are added and the method returns false.
        // AuthHeaderInterceptor then logs and still sends the request unsigned.
        if (state == null || state.sessionToken == null) {
            return false;
        }

        // One timestamp feeds both HMACs and the date header, so the server can rebuild both
        // signatures from the header value.
        final long timestamp = DateTimeUtils.currentTimeSeconds();
        // The request HMAC covers the path plus the body when one was read, or else the query
        // string, followed by the date. When a body is present, the query is left out of this
        // signature.
        final String eventsHmac = computeRequestHmac(state, extension, timestamp, extra, urlParams);

        final String urlHash;
        // The body HMAC is computed only when the ByteResult tag carries bytes. Write calls put
        // the encrypted payload there, so the signature covers exactly the bytes that were
        // base64-encoded into the JSON body.
        if (dt_hmac != null) {
            urlHash = computeBodyHmac(state, timestamp, dt_hmac);
        } else {
            urlHash = null;
        }

        // A failed request HMAC aborts before any header is put, so the map stays empty. A failed
        // body HMAC only leaves out its own header.
        if (eventsHmac == null) {
            Logger.verbose("Failed to generate hmac for request");
            return false;
        }

        headers.put("iris-service-hmac", eventsHmac);
        if (urlHash != null) {
            headers.put("dt-service-hmac", urlHash);
        }

        // The content-type header follows the tag's isSuccess flag. Most write calls build their
        // tag with true, while logRequestIds, searchDeviceAutocomplete and several reads use false
        // or the no-argument constructor.
        if (jsonRequest) {
            headers.put("x-iris-content-type", "application/json");
        } else {
            headers.put("x-iris-content-type", "application/x-www-form-urlencoded");
        }
        // The date header uses the same longToString form as the strings fed to both HMACs. A
        // different format here would make the server's recomputation fail.
        headers.put("iris-service-date", DateTimeUtils.longToString(timestamp));

        final String sessionToken = state.sessionToken;
        if (sessionToken != null) {
            headers.put("x-zallenia-app", sessionToken);
        }

        return true;
    }

    /**
     * Builds "uuid=" followed by the ids joined with commas, for example {"a1","b2"} gives
     * "uuid=a1,b2" and an empty array gives just "uuid=". The length check against 5, the length
     * of "uuid=", adds a comma before every id but the first. The string is encrypted,
     * base64-encoded into "payload" next to the plain mark_as and apply fields, and the encrypted
     * bytes are tagged for the body HMAC. setEmailsRead and setEmailsFlagged differ only in the
     * mark_as value.
     */
    private void sendMarkAs(String type, boolean apply, String[] ids, ApiCallback<BaseSuccess> listener) {
        final StringBuilder plainTextPayload = new StringBuilder();
        plainTextPayload.append("uuid=");
        for (final String i : ids) {
            if (plainTextPayload.length() > 5) {
                plainTextPayload.append(",");
            }
            plainTextPayload.append(String.format("%s", i));
        }
        final byte[] encrypted = GlobalAppState.getInstance().copyState().encryptToBytes(plainTextPayload.toString());

        try {
            final JSONObject apiBody = new JSONObject();
            apiBody.put("mark_as", type);
            apiBody.put("apply", apply);
            apiBody.put("payload", AppState.base64Encode(encrypted));
            final String payload = apiBody.toString();
            final HashMap<String, String> headers = new HashMap<>();
            api.putIncident(headers, payload, new ByteResult(encrypted, true)).enqueue(listener);
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(new ApiError(HttpURLConnection.HTTP_BAD_REQUEST, "Json failed"));
            } else {
                Logger.verbose("Failed to acknowledge breach");
            }
        }
    }

    /**
     * Serialises and encrypts an solriria action into an "action" request body
     */
    private <T> RequestData buildActionRequest(@NonNull T action, @NonNull String path)
            throws InvalidObjectException, JSONException {
        final AppState state = GlobalAppState.getInstance().copyState();
        final String json = gson.toJson(action);
        final byte[] encrypted = state.encryptToBytes(json);
        if (encrypted == null) {
            throw new InvalidObjectException(String.format("Failed to encrypt data %s", json));
        }
        final JSONObject body = new JSONObject();
        body.put("action", AppState.base64Encode(encrypted));
        if (action instanceof SolririaSaasActionRequest) {
            body.put("action_type", ((SolririaSaasActionRequest) action).getActionType());
        }
        final String payload = body.toString();
        final HashMap<String, String> headers = new HashMap<>();
        return new RequestData(headers, payload, new ByteResult(encrypted, true));
    }

    /**
     * Computes the bytes HMAC. This is used for the dt_hmac header
     *
     * @param state      the global appstate
     * @param timeStamp  current time in seconds
     * @param hmacBytes  the data to hash
     * @return an upper case HMAC string
     */
    @Nullable
    private static String computeBodyHmac(AppState state, long timeStamp, @NotNull byte[] hmacBytes) {
        // Signs the concatenation of the timestamp string's UTF-8 bytes followed by the raw
        // payload bytes. For example, a 10-byte date string and a 32-byte payload give a 42-byte
        // buffer with the date first. The resulting HMAC is uppercased with Locale.ROOT, so the
        // hex form never depends on the device locale. Without a secondary token, no signature is
        // produced.
        if (state == null) {
            return null;
        }

        if (state.secondaryToken == null) {
            Logger.verbose("Failed to generate HMAC");
            return null;
        }

        // Concatenate timestamp string to binary POST payload
        final byte[] timeBytes = DateTimeUtils.longToString(timeStamp).getBytes(StandardCharsets.UTF_8);
        final byte[] buff = new byte[timeBytes.length + hmacBytes.length];
        System.arraycopy(timeBytes, 0, buff, 0, timeBytes.length);
        System.arraycopy(hmacBytes, 0, buff, timeBytes.length, hmacBytes.length);

        final String hmac = HmacUtils.hmacBytes(state.secondaryToken, buff);

        if (SdkVersionCheck.isFeatureEnabled(7)) {
            final String debugMessage = new String(hmacBytes, StandardCharsets.UTF_8);
            logHmacSignature(state.secondaryToken, debugMessage, hmac);
        }

        if (hmac == null) {
            Logger.verbose("Failed to generate HMAC");
            return null;
        }
        final String upperCase = hmac.toUpperCase(Locale.ROOT);

        return upperCase;
    }

    /**
     * Computes the request HMAC over the path, query and the date string so the path and query params are signed.
     *
     * @param state      the global appstate
     * @param extension  the endpoint for the request
     * @param timeStamp  current time in seconds
     * @param params     the body of the request (the payload)
     * @param urlParams  any query params
     * @return an upper case HMAC string
     */
    @Nullable
    private static String computeRequestHmac(AppState state, String extension, long timeStamp, String params, String urlParams) {
        // Builds the signed string as extension, then "?" and the body (or the query when there is
        // no body), then a newline and the date. For example, extension "api/v1/solriria" with a
        // JSON body gives the normalised path, "?", the JSON and "\n", followed by the date
        // string. The result is uppercased with Locale.ROOT to match computeBodyHmac.
        if (state == null) {
            return null;
        }

        if (state.secondaryToken == null) {
            Logger.verbose("Failed to generate mac due to null authentication key");
            return null;
        }

        // The extension arrives from AuthHeaderInterceptor with its leading "/" removed and is
        // passed through prependSlash here. A null result aborts signing.
        extension = DateTimeUtils.prependSlash(extension);
        if (extension == null) {
            Logger.verbose("Failed to generate hmac : invalid extension");
            return null;
        }

        // The body takes precedence. For a GET the body is null, so the query string is signed
        // instead. An empty but present body still adds "?" with nothing after it.
        if (params != null) {
            extension += "?" + params;
        } else if (urlParams != null) {
            SdkVersionCheck.isFeatureEnabled(7);
            extension += "?" + urlParams;
        }

        extension += "\n" + DateTimeUtils.longToString(timeStamp);

        if (SdkVersionCheck.isFeatureEnabled(7)) {
            new StringBuilder().append("HMAC string: ").append(extension);
        }

        final String hmac = HmacUtils.hmacString(state.secondaryToken, extension);
        if (hmac == null) {
            Logger.verbose("Failed to generate HMAC");
            return null;
        }

        final String upperCase = hmac.toUpperCase(Locale.ROOT);

        logHmacSignature(state.secondaryToken, extension, upperCase);

        return upperCase;
    }

    /**
     * Serialises and encrypts a manual network solriria action into a "payload" request body
     */
    private RequestData encryptNetworkActionPayload(JsonObject action) throws InvalidObjectException, JSONException {
        // Same envelope as buildActionRequest, but the encrypted text goes under "payload" and no
        // action_type is added. The JsonObject is serialised with Gson as a tree, so its fields
        // pass through unchanged.
        final String json = gson.toJson(action);
        new StringBuilder().append("Network manual action payload: ").append(json);
        final byte[] encrypted = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encrypted == null) {
            throw new InvalidObjectException(String.format("Failed to encrypt data %s", json));
        }
        final JSONObject body = new JSONObject();
        body.put("payload", AppState.base64Encode(encrypted));
        final String payload = body.toString();
        final HashMap<String, String> headers = new HashMap<>();
        return new RequestData(headers, payload, new ByteResult(encrypted, true));
    }

    /**
     * Serialises and encrypts a manual saas solriria action into a "payload" request body
     */
    private <T> RequestData encryptSaasManualPayload(@NotNull T action) throws InvalidObjectException, JSONException {
        // Same "payload" envelope as encryptNetworkActionPayload, but for any Gson-serialisable
        // action. performSaasManualAction catches the InvalidObjectException thrown when
        // encryption fails.
        final String json = gson.toJson(action);
        new StringBuilder().append("Saas manual action payload: ").append(json);
        final byte[] encrypted = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encrypted == null) {
            throw new InvalidObjectException(String.format("Failed to encrypt data %s", json));
        }
        final JSONObject body = new JSONObject();
        body.put("payload", AppState.base64Encode(encrypted));
        final String payload = body.toString();
        final HashMap<String, String> headers = new HashMap<>();
        return new RequestData(headers, payload, new ByteResult(encrypted, true));
    }

    /**
     * Process waiting queue. This method is called off the main thread
     */
    private void processEvents() {
        // Clears messageProcessFuture first so that a scheduleMessageProcessing call made during
        // or after this run can schedule the next one. Without the reset, the "already scheduled"
        // check would reject every later request. An exception anywhere in the run is caught and
        // logged, and in that case nothing is rescheduled.
        try {
            synchronized (scheduleLock) {
                messageProcessFuture = null;
            }
            // Should be called on background thread
            final long countDown = 250;
            eventQueue.size();

            // The inherited cancelled flag stops the loop: returning here schedules neither a pull
            // nor another processing run.
            if (cancelled) {
                return;
            }

            refresh();
            Event r;
            long remaining = countDown;
            // At most 250 events are handed to the listener per run. For example, 600 queued
            // events take runs of 250, 250 and 100, each 50 ms apart, before the queue is empty
            // and a pull is scheduled.
            while (remaining > 0 && (r = eventQueue.poll()) != null) {
                listener.onEvent(r);
                remaining--;

                final String uid = r.uid;
                if (uid != null) {
                    // Each delivered event with a uid becomes the latest read uid in the shared
                    // state. pullNextEvents later sends this value so the server marks everything
                    // up to it as read.
                    GlobalAppState.getInstance().update((state) -> setLatestReadUid(uid, state));
                }
            }

            listener.filterBy(FilterCategory.MODELS, FilterCategory.DEVICES, FilterCategory.ANTIGENAS);

            // Chooses the next step once the batch is done. An empty queue means all fetched
            // events were delivered, so the next pull is scheduled, while leftovers get another
            // processing run 50 ms later. Pulls therefore never overlap with unprocessed events.
            synchronized (queueLock) {
                if (eventQueue.isEmpty()) {
                    // schedule the next pull in 1 second to avoid possible rapid spam
                    scheduleEventPull(1);
                } else {
                    // schedule next process in 50 milliseconds
                    scheduleMessageProcessing(50);
                }
            }
        } catch (Exception e) {
            Logger.verbose("[SCHEDULER] Failed to run message parser");
        }
    }

    /**
     * Add the user permissions flag map to the appstate
     *
     * @param map    the flag map
     * @param result a result to set null to when it's added
     * @param state  the app state to add it to
     */
    private static void applyUserPermissions(Map map, ImmediateResult result, AppState state) {
        // Runs inside GlobalAppState.update, so the permission map lands on the shared state. The
        // result is completed with null only after the map has been stored.
        new StringBuilder().append("Received ").append(map.size()).append(" user permissions");

        state.setPermissionMap(map);
        result.setResult(null);
    }

    /**
     * Pull events from server since latest.
     */
    private void pullNextEvents() {
        // Reads the latest read uid saved by setLatestReadUid. Events are fetched only after the
        // server has accepted that uid. On failure, release only logs, so no further pull is
        // scheduled until scheduleEventPull is called again.
        final String uuid = GlobalAppState.getInstance().copyState().sessionCookie;
        updateLatestRead(uuid, new ReleasableListener() {
            @Override
            public void release() {
                Logger.debug("Not pulling more events");
            }

            @Override
            public void onSuccess() {
                fetchAndQueueEvents();
            }
        });
    }

    /**
     * Updates the latest read event by uid. We need to do this to make sure we don't "miss" messages between pulling
     * the list of latest event uids, and pulling all the events that were unread at the time
     *
     * @param uuid    the event uid that is about to be read
     * @param success listener that is called onSuccess / onFailure
     */
    private void updateLatestRead(String uuid, ReleasableListener success) {
        // On the first pull no uid has been stored yet, so the server update is skipped and the
        // fetch starts directly.
        if (uuid == null) {
            success.onSuccess();
            return;
        }

        try {
            final HashMap<String, String> headers = new HashMap<>();
            final JSONObject postData = new JSONObject();
            postData.put("latest_read", uuid);
            final String payload = postData.toString();

            // The call carries a ByteResult tag, so AuthHeaderInterceptor signs it. Only a 2xx
            // status counts as success, for example 204 proceeds to the fetch while 409 releases.
            api.putEventRead(headers, payload, new ByteResult()).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.verbose("Failed to update latest read uid: error = %s", t.toString());
                    success.release();
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    response.code();
                    response.body();
                    if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                        success.onSuccess();
                    } else {
                        success.release();
                    }
                }
            });
        } catch (Exception e) {
            Logger.verbose("Failed to put latest read uid : %s", e.toString());
        }
    }

    /**
     * POST request to register device
     *
     * @param context    context to get device id from
     * @param token      token to store
     * @param username   username to send on registration
     * @param password   password to send on registration
     * @param key        registration key
     * @param deviceUuid device id to send on registration
     * @param serverUuid server id to send on registration
     * @param listener   listener to respond to
     */
    private void registerDevice(final Context context, final String token, final String username, final String password,
                                String key, String deviceUuid, String serverUuid, final ApiCallback<RegistrationSuccess> listener) {
        // Without a listener the call returns silently. Missing username, password or device uuid
        // fail at once with a 500 ApiError. A null push token is allowed and only logged.
        if (listener == null) {
            Logger.verbose("registration called with no callback");
            return;
        }

        final AppState state = GlobalAppState.getInstance().copyState();
        if (username == null || password == null || deviceUuid == null) {
            Logger.verbose("Check authentication called with invalid data");
            listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Invalid data"));
            return;
        }

        if (token == null) {
            Logger.debug("Registering app without push token");
        }
        final Map<String, Object> requestData = new HashMap<>();
        // The device name goes into the extra map that encryptCredentials receives with the
        // credentials; checkAuthentication passes null there instead.
        requestData.put("device_name", AppState.getDeviceId(context));
        final String encrypted = state.encryptCredentials(username, password, key, requestData);
        if (encrypted == null) {
            listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to encrypt authentication details"));
            return;
        }

        // The form content-type header is set by hand because this call carries no ByteResult tag,
        // so AuthHeaderInterceptor leaves it unsigned.
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("x-iris-content-type", "application/x-www-form-urlencoded");

        // The installation id is fetched asynchronously and the registration is posted only from
        // the completion callback. A failed lookup reports an ApiError and sends nothing.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    listener.onError(ApiError.fromMessage("Firebase instance ID error"));
                    return;
                }

                String request = gson.toJson(new RegistrationRequest(task.getResult(), deviceUuid, username, encrypted, token, serverUuid));
                api.postRegistration(headers, request).enqueue(listener);
            }
        });
    }

    /**
     * Schedule pull of next set of messages
     *
     * @param delay time (seconds) to wait before pulling next events; negative cancels a pending pull
     */
    private void scheduleEventPull(int delay) {
        // A non-negative delay schedules runScheduledPull on MainExecutor only when no pull is
        // pending. For example, setAutoRefresh's zero-delay request is ignored while a one-second
        // pull is still waiting. A negative delay cancels the pending pull with cancel(false), so
        // a pull already running is not interrupted.
        synchronized (scheduleLock) {
            if (delay >= 0) {
                if (eventPollFuture != null) {
                    Logger.debug("[SCHEDULER] Not scheduling getting event - already processing");
                    return;
                }
                eventPollFuture = MainExecutor.get().schedule(this::runScheduledPull, delay, TimeUnit.SECONDS);
            } else {
                if (eventPollFuture != null) {
                    eventPollFuture.cancel(false);
                }
                eventPollFuture = null;
            }
        }
    }

    /**
     * Schedule response processing to run in the future
     *
     * @param delay time (millis) to wait before executing message parsing; negative cancels pending processing
     */
    private void scheduleMessageProcessing(int delay) {
        // Same pattern as scheduleEventPull, but runs pendingAction on BackgroundExecutor with a
        // delay in milliseconds. The checks rely on processEvents clearing messageProcessFuture at
        // the start of each run.
        synchronized (scheduleLock) {
            if (delay >= 0) {
                if (messageProcessFuture != null) {
                    Logger.debug("[SCHEDULER] Not scheduling message processing - already processing");
                    // already scheduled, so return
                    return;
                }
                messageProcessFuture = BackgroundExecutor.get().schedule(pendingAction, delay, TimeUnit.MILLISECONDS);
            } else {
                Logger.debug("[SCHEDULER] Not scheduling message processing - already processing");
                if (messageProcessFuture != null) {
                    messageProcessFuture.cancel(false);
                }
                messageProcessFuture = null;
            }
        }
    }

    /**
     * Completes the returned result from the callback. Network errors are passed through, and a
     * decryption or parse failure in breachStore becomes a MessageError. A null ts is passed on as
     * given.
     */
    @Override
    public PendingResult<EmailDetailedInfo> getEmailDetailedInfo(String locale, String uuid, @Nullable Long ts) {
        final ImmediateResult<EmailDetailedInfo> result = new ImmediateResult<>();
        api.getAgeEmails(new HashMap<>(), new ByteResult(), locale, uuid, ts).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onError(ApiError error) {
                Logger.verbose("Error fetching email details");
                Logger.verbose("Error body: " + error.getBody());
                result.setError(error);
            }

            @Override
            public void onSuccess(SabreResponse data) {
                final String json = data.getDecryptedResponse();
                try {
                    EmailDetailedInfo response = AppServices.getUserSession().breachStore.parseEmailDetailed(json);
                    result.setResult(response);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }
        });
        return result;
    }

    @Override
    public void setEmailsRead(boolean markAsSeen, String[] ids, ApiCallback<BaseSuccess> listener) {
        sendMarkAs("acknowledge", markAsSeen, ids, listener);
    }

    /**
     * Terms shorter than three characters return an already-completed empty list without a
     * request, so "ab" yields an empty list and "abc" goes to the server. A null term throws
     * before any result is returned.
     */
    @Override
    public PendingResult<List<String>> getEmailAddresses(String locale, String endpoint, String searchTerm) {
        final ImmediateResult<List<String>> result = new ImmediateResult<>();
        if (searchTerm.length() < 3) {
            // empty result
            result.setResult(new ArrayList<>());
            return result;
        }

        api.getAgeAutocomplete(new HashMap<>(), new ByteResult(), locale, endpoint, searchTerm)
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email autocomplete suggestions");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String json = data.getDecryptedResponse();
                        try {
                            // The TypeToken keeps the generic ArrayList<String> type for Gson,
                            // which would otherwise not know the element type.
                            Type t = new TypeToken<ArrayList<String>>(){}.getType();
                            ArrayList<String> response = AppServices.getGson().fromJson(json, t);
                            result.setResult(response);
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    @Override
    public void addIncidentComment(@NotNull IncidentComment comment, List<String> ids, ApiCallback<BaseSuccess> listener) {
        try {
            final AppState state = GlobalAppState.getInstance().copyState();

            final JSONArray commentBodies = new JSONArray();
            for(String id : ids) {
                try {
                    final JSONObject commentBody = new JSONObject();
                    commentBody.put("incident_id", id);
                    commentBody.put("username", state.username);
                    commentBody.put("timestamp", comment.timestamp);
                    commentBody.put("message", comment.message);
                    commentBodies.put(commentBody);
                }
                catch (Exception ignored) {
                }
            }

            if (SdkVersionCheck.isFeatureEnabled(8)) {
                try {
                    commentBodies.toString(6);
                }
                catch (Exception ignored) {
                }
            }

            final byte[] encryptedComment = state.encryptToBytes(commentBodies.toString());
            if (encryptedComment == null) {
                throw new EncryptionException(commentBodies.toString());
            }
            final JSONObject apiBody = new JSONObject();
            apiBody.put("comment", AppState.base64Encode(encryptedComment));
            final String payload = apiBody.toString();
            HashMap<String, String> headers = new HashMap<>();
            api.postIncidentComment(headers, payload, new ByteResult(encryptedComment, true)).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to send incident comment");
            if (listener != null) {
                listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Adds the locale to the serialised request before encrypting it. An encryption failure throws
     * a RuntimeException to the caller instead of completing the result.
     */
    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> searchEmails(String locale,
            @NotNull EmailSearchQueryRequest request) {
        final ImmediateResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> result = new ImmediateResult<>();
        final AppState state = GlobalAppState.getInstance().copyState();

        final JsonObject requestJson = JsonParser.parseString(gson.toJson(request)).getAsJsonObject();
        requestJson.addProperty("locale", locale);
        final String json = gson.toJson(requestJson);
        new StringBuilder().append("Email search request json: ").append(json);

        final byte[] encryptedPayload = state.encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", request));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.searchAgeEmails(new HashMap<>(), payloadBody.toString(), new ByteResult(encryptedPayload, true))
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email search results, error code: " + error.getStatus());
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String responseJson = data.getDecryptedResponse();
                        try {
                            final List<EmailSummaryInfo> emails =
                                    AppServices.getUserSession().breachStore.parseEmailSummaries(responseJson);
                            // Whether more pages follow is judged by a full page. For example,
                            // with 20 items per page, 20 results mean "more" and 13 mean last.
                            // When the total is an exact multiple, one further empty page is
                            // fetched before paging stops.
                            result.setResult(new PagedAdapterWrapper.PageDataResponse<>(request.getPage(), emails,
                                    emails.size() == request.getItemsPerPage()));
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    /**
     * Sends the id to the breach comments endpoint. Failures raised while enqueuing are swallowed,
     * and the listener is not called.
     */
    @Override
    public void getIncidentById(long id, ApiCallback<SabreResponse> listener) {
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getBreachComments(headers, id, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
        }
    }

    /**
     * The ack value is passed as the first argument to the by-uuid incidents endpoint. A
     * synchronous failure reaches the listener as an ApiError with a null message.
     */
    @Override
    public void getIncidentEvent(String ack, String uuid, ApiCallback<SabreResponse> listener) {
        new StringBuilder().append("Getting incident event: ").append(ack);
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getIncidentsByUuid(headers, ack, uuid, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get incidents");
            if (listener != null) {
                listener.onError(ApiError.fromMessage(null));
            }
        }
    }

    /**
     * Uses the same resources endpoint as getEmailApiFilters and getEmailActionsTaken; only the
     * resource name ("tags", "filters" or "actions") and the parser differ.
     */
    @Override
    public PendingResult<List<EmailTag>> getEmailTags(String locale) {
        final ImmediateResult<List<EmailTag>> result = new ImmediateResult<>();
        api.getAgeResources(new HashMap<>(), new ByteResult(), locale, "tags")
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email tags definitions");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String json = data.getDecryptedResponse();
                        try {
                            List<EmailTag> response = AppServices.getUserSession().breachStore.parseEmailTags(json);
                            result.setResult(response);
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    /**
     * Sends the id to the device-by-id endpoint; enqueue failures are only logged.
     */
    @Override
    public void getEventById(long id, ApiCallback<SabreResponse> listener) {
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getDeviceById(headers, id, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas");
        }
    }

    /**
     * Fetches the server time and, for servers at version 6.1 or later, the list of server modules, storing both in
     * the app state.
     */
    @Override
    public CompletableFuture<Void> pullSabreTime() {
        // The future completes normally once the server time is stored, whether or not the module
        // fetch succeeds. It fails only when the time request, its decryption or its parsing
        // fails.
        final CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            GlobalAppState.getInstance().copyState();
            final HashMap<String, String> headers = new HashMap<>();
            api.getServerStatus(headers, new ByteResult()).enqueue(new ApiCallback<SabreResponse>() {
                @Override
                public void onError(ApiError error) {
                    Logger.verbose("Failed to pull sabre time");
                    error.toString();
                    future.completeExceptionally(new RuntimeException("Iris error: " + error.toString()));
                }

                @Override
                public void onSuccess(SabreResponse data) {
                    try {
                        // This response is decrypted with state.deviceKey directly, rather than through
                        // getDecryptedResponse.
                        final String decrypted = AppState.decryptWithKey(data.response,
                                GlobalAppState.getInstance().copyState().deviceKey);
                        if (decrypted == null) {
                            Logger.verbose("Failed to decrypt sabre time response");
                            future.completeExceptionally(new RuntimeException("Failed to decrypt sabre time response"));
                            return;
                        }
                        final SabreTime time = AlertUtils.parseJson(gson, decrypted, SabreTime.class);
                        if (time == null) {
                            future.completeExceptionally(new RuntimeException("Failed to parse sabre time response"));
                            return;
                        }
                        final String fqdn = time.fqdn;
                        // A missing or empty fqdn is replaced with "unknown-fqdn", so serverFqdn
                        // is never left null or empty after a successful pull.
                        if (fqdn == null || fqdn.length() == 0) {
                            Logger.verbose("No zallenia base url in sabre time");
                            time.fqdn = "unknown-fqdn";
                        }
                        GlobalAppState.getInstance().update(state -> {
                            state.sabreTime = time;
                            state.serverFqdn = time.fqdn;
                        });
                        // The state is copied again after the update, so the version check reads
                        // the values that were just stored.
                        if (GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 1)) {
                            api.getModules(new HashMap<>(), new ByteResult()).enqueue(new ApiCallback<SabreResponse>() {
                                @Override
                                public void onError(ApiError error) {
                                    Logger.verbose("Failed to pull server modules");
                                    error.toString();
                                    // A module fetch error still completes the future normally, so
                                    // callers waiting on the time do not fail because of the
                                    // module list.
                                    future.complete(null);
                                }

                                @Override
                                public void onSuccess(SabreResponse moduleData) {
                                    final String json = moduleData.getDecryptedResponse();
                                    try {
                                        final Type type = new TypeToken<ArrayList<ModuleInfo>>() { }.getType();
                                        final List<ModuleInfo> modules = AppServices.getGson().fromJson(json, type);
                                        final HashMap<String, ModuleInfo> moduleMap = new HashMap<>();
                                        if (modules != null) {
                                            // Modules are keyed by name; when two share a name the
                                            // later one replaces the earlier. A null list still
                                            // stores an empty map, which replaces any modules
                                            // stored before.
                                            modules.forEach(info -> moduleMap.put(info.getModuleName(), info));
                                            new StringBuilder().append("Server has ").append(moduleMap.size())
                                                    .append(" modules");
                                        }
                                        GlobalAppState.getInstance().update(state -> state.setModules(moduleMap));
                                    } catch (Exception e) {
                                        Logger.wtf(e);
                                    }
                                    future.complete(null);
                                }
                            });
                        } else {
                            future.complete(null);
                        }
                    } catch (Exception e) {
                        Logger.wtf(e);
                        future.completeExceptionally(e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas");
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Fetch tactics summary
     */
    @Override
    public PendingResult<MitreTacticsSummary> getMitreTacticsSummary() {
        // Uses the status summary endpoint with the flag set to true; getServerStatus calls the
        // same endpoint with false. A null parse result throws in requireNonNull and becomes a
        // MessageError.
        final ImmediateResult<MitreTacticsSummary> result = new ImmediateResult<>();
        HashMap<String, String> headers = new HashMap<>();

        api.getStatusSummary(headers, new ByteResult(), Boolean.TRUE).enqueue(new ApiCallback<SabreResponse>() {

            @Override
            public void onError(ApiError error) {
                Logger.verbose("Error fetching mitre tactics summary");
                Logger.verbose("Error body: " + error.getBody());
                result.setError(error);
            }

            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    final MitreTacticsSummary summary = AppServices.getUserSession().breachStore
                            .parseMitreSummary(data.getDecryptedResponse());
                    Objects.requireNonNull(summary);
                    result.setResult(summary);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }
        });
        return result;
    }

    /**
     * Validates like registerDevice, but encrypts the credentials with a null extra map and posts
     * without a ByteResult tag, so the request is sent unsigned with only the form content-type
     * header.
     */
    public void checkAuthentication(RegistrationDetails details, ApiCallback<BaseSuccess> listener) {
        final AppState state = GlobalAppState.getInstance().copyState();
        if (listener == null) {
            Logger.verbose("Check authentication called with no callback");
            return;
        }

        if (details.username == null || details.password == null || details.deviceUUID == null) {
            Logger.verbose("Check authentication called with invalid data");
            listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Invalid data"));
            return;
        }
        String encrypted = state.encryptCredentials(details.username, details.password, details.registrationKey, null);
        if (encrypted == null) {
            listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to encrypt authentication details"));
            return;
        }

        final HashMap<String, String> headers = new HashMap<>();
        headers.put("x-iris-content-type", "application/x-www-form-urlencoded");

        CheckAuthenticationRequest request = new CheckAuthenticationRequest(encrypted, details.username, details.deviceUUID, details.serverUUID);
        String payload = gson.toJson(request);
        api.postCheckAuth(headers, payload).enqueue(listener);
    }

    /**
     * The filters parser takes a parsed JsonElement tree rather than the raw string.
     */
    @Override
    public PendingResult<List<EmailAPIFilter>> getEmailApiFilters(String locale) {
        final ImmediateResult<List<EmailAPIFilter>> result = new ImmediateResult<>();
        api.getAgeResources(new HashMap<>(), new ByteResult(), locale, "filters")
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email search filter definitions");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String json = data.getDecryptedResponse();
                        try {
                            List<EmailAPIFilter> response = AppServices.getUserSession().breachStore
                                    .parseEmailApiFilters(JsonParser.parseString(json));
                            result.setResult(response);
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    /**
     * Sends the id to the endpoint that fetches entries since a point; enqueue failures are only
     * logged.
     */
    @Override
    public void getDeviceDetails(@NotNull Long id, ApiCallback<SabreResponse> listener) {
        try {
            api.getSolririaSince(new HashMap<>(), id, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas");
        }
    }

    /**
     * Starts the retry chain at attempt 1, so deregisterWithRetry makes at most three attempts in
     * total.
     */
    public void deregister(ApiCallback<BaseSuccess> listener) {
        final int retries = 1;
        final HashMap<String, String> headers = new HashMap<>();
        deregisterWithRetry(listener, headers, retries);
    }

    /**
     * Both boolean flags are sent as true. The tag has no body bytes, so only the request HMAC is
     * added.
     */
    @Override
    public PendingResult<ZensaVexResponse> getZensaVex() {
        final ImmediateResult<ZensaVexResponse> result = new ImmediateResult<>();
        final HashMap<String, String> headers = new HashMap<>();
        api.getSystemStatusAlerts(headers, new ByteResult(null, false), Boolean.TRUE, Boolean.TRUE)
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String json = data.getDecryptedResponse();
                        final ZensaVexResponse response = gson.fromJson(json, ZensaVexResponse.class);
                        result.setResult(response);
                    }

                    @Override
                    public void onError(ApiError error) {
                        result.setError(error);
                    }
                });
        return result;
    }

    /**
     * Pull user permissions from server
     */
    public PendingResult<Map<String, Boolean>> getUserPermissions() {
        // A null map from the parser becomes a "Failed to parse" MessageError instead of a null
        // result.
        final ImmediateResult<Map<String, Boolean>> result = new ImmediateResult<>();
        api.getPermissions(new HashMap<>(), new ByteResult(null, false)).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse data) {
                String decryptedString = data.getDecryptedResponse();
                try {
                    Map<String, Boolean> acknowledgedMap = AppServices.getUserSession().breachStore.parseAcknowledgedMap(decryptedString);
                    if (acknowledgedMap == null) {
                        result.setError(new MessageError("Failed to parse"));
                    } else {
                        result.setResult(acknowledgedMap);
                    }
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * POSTs the manual SaaS action in the "payload" envelope. An encryption or JSON failure
     * reaches the callback as a 500 ApiError.
     */
    @Override
    public void performSaasManualAction(SolririaSaasManualActionRequest request, ApiCallback<SabreResponse> callback) {
        try {
            RequestData rData = encryptSaasManualPayload(request);
            api.postSolririaSaas(rData.headers, rData.body, rData.tag).enqueue(callback);
        } catch (Exception e) {
            Logger.verbose("Failed to apply solriria saas action");
            e.getMessage();
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Success requires the response's success field to be exactly true; false or a missing value
     * both become an ApiError. An encryption failure throws to the caller.
     */
    @Override
    public PendingResult<Void> confirmAgeLearningException(AgeLearningExceptionConfirmRequest request) {
        final ImmediateResult<Void> result = new ImmediateResult<>();
        final String json = gson.toJson(request);
        new StringBuilder().append("Email request json: ").append(json);
        final byte[] encryptedPayload = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", request));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postLearningExceptionConfirm(new HashMap<>(), new ByteResult(encryptedPayload, true), payloadBody.toString())
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error confirming learning exception, error code: " + error.getStatus());
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final Boolean success = data.success;
                        if (success != null && success) {
                            result.setResult(null);
                        } else {
                            result.setError(ApiError.fromMessage("Failed to apply learning exception"));
                        }
                    }
                });
        return result;
    }

    @Override
    public PendingResult<CampaignPage> getCampaignPage(String locale, String minTime, int page, int itemsPerPage) {
        final ImmediateResult<CampaignPage> result = new ImmediateResult<>();
        // itemsPerPage is passed before page, in the order the service method's parameters take
        // them.
        api.getAgeCampaigns(new HashMap<>(), new ByteResult(), locale, minTime, itemsPerPage, page).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onError(ApiError error) {
                Logger.verbose("Error fetching email dashboard");
                Logger.verbose("Error body: " + error.getBody());
                result.setError(error);
            }

            @Override
            public void onSuccess(SabreResponse data) {
                final String json = data.getDecryptedResponse();
                try {
                    CampaignPage response = AppServices.getUserSession().breachStore.parseCampaignPage(json);
                    result.setResult(response);
                } catch (Exception e) {
                    result.setError(new MessageError(e));
                }
            }
        });
        return result;
    }

    /**
     * Pages are zero-based for the caller and one-based on the server, so page 0 requests server
     * page 1, and each page asks for 9 items. An empty search string is turned into null so it is
     * treated the same as no search term.
     */
    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> searchNewsItems(NewsItemsSearchRequest request, int page) {
        HashMap<String, String> headers = new HashMap<>();
        String searchTerm = request.getSearchQuery();
        if (searchTerm != null && searchTerm.isEmpty()) {
            searchTerm = null;
        }

        final ImmediateResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> result = new ImmediateResult<>();

        api.getNewsroomList(headers, new ByteResult(), null, (long) page + 1, 9L, null, searchTerm)
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onSuccess(SabreResponse data) {
                        try {
                            final String json = data.getDecryptedResponse();
                            NewsItemResultsPage parsed = AppServices.getGson().fromJson(json, NewsItemResultsPage.class);

                            new StringBuilder().append("Received newsroom response with count: ").append(parsed.getCount()).append(" and number of results: ").append(parsed.getResults().length);
                            // More pages are assumed while a page has any results, so paging stops
                            // at the first empty page rather than at a short one.
                            result.setResult(new PagedAdapterWrapper.PageDataResponse<>(page, Arrays.asList(parsed.getResults()), parsed.getResults().length > 0));
                        } catch (Exception e) {
                            Logger.wtf(e);
                            result.setError(new MessageError(e));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        result.setError(error);
                    }
                });
        return result;
    }

    /**
     * The form-style query string is built with offset 0 and count 20 and then encrypted. The user
     * text is URL-encoded so characters such as "&" or "=" in it cannot be read as extra fields.
     */
    @Override
    public PendingResult<List<DeviceAutocompleteMatch>> searchDeviceAutocomplete(String query) {
        // set up the arguments
        String payloadString = "spec=8&offset=0&count=20&query=" + AppState.urlEncode(query);
        final byte[] requestData = GlobalAppState.getInstance().copyState().encryptToBytes(payloadString);
        if (requestData == null) {
            throw new RuntimeException(String.format("Failed to encrypt data"));
        }

        final ImmediateResult<List<DeviceAutocompleteMatch>> result = new ImmediateResult<>();
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(requestData));
        } catch (JSONException e) {
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }

        // The tag's false flag sets the form content-type header, and the encrypted bytes are
        // signed for the body HMAC.
        api.postAutocompleteQuery(new HashMap<>(), new ByteResult(requestData, false), payloadBody.toString()).enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onSuccess(SabreResponse data) {
                        try {
                            String decryptedData = data.getDecryptedResponse();
                            AutocompleteResponse parsed = gson.fromJson(decryptedData, AutocompleteResponse.class);
                            result.setResult(parsed.getDeviceMatches());
                        } catch (Exception e) {
                            Logger.wtf(e);
                            result.setError(new MessageError(e));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        result.setError(error);
                    }
                });
        return result;
    }

    /**
     * PUTs the SaaS action in the "action" envelope; buildActionRequest adds the action_type for
     * this request type.
     */
    @Override
    public void performSaasAction(SolririaSaasActionRequest request, ApiCallback<BaseSuccess> callback) {
        try {
            RequestData rData = buildActionRequest(request, "api/v1/solriria/saas");
            api.putSolririaSaas(rData.headers, rData.body, rData.tag).enqueue(callback);
        } catch (Exception e) {
            Logger.verbose("Failed to apply solriria saas action");
            e.getMessage();
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Parses the decrypted list with a TypeToken; any decryption or parse failure becomes a
     * MessageError.
     */
    @Override
    public PendingResult<List<AIAInvestigation>> getAIAInvestigations() {
        final ImmediateResult<List<AIAInvestigation>> result = new ImmediateResult<>();
        final HashMap<String, String> headers = new HashMap<>();
        api.getInvestigations(headers, new ByteResult(null, false)).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse data) {
                final String decryptedResponse = data.getDecryptedResponse();
                try {
                    final Type type = new TypeToken<ArrayList<AIAInvestigation>>() { }.getType();
                    final List<AIAInvestigation> investigations = AppServices.getGson().fromJson(decryptedResponse, type);
                    result.setResult(investigations);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Fetch the events with the given uids
     *
     * @param uids     event uids to fetch
     * @param listener listener to call with the events
     */
    public void fetchEventsByUid(List<String> uids, ApiListCallback<EventResponse> listener) {
        if (uids != null) {
            String.valueOf(uids);
        }
        long range = GlobalAppState.getInstance().copyState().getDefaultTimeRange();
        final HashMap<String, String> headers = new HashMap<>();
        api.getEvents(headers, range, uids, new ByteResult()).enqueue(listener);
    }

    /**
     * Despite its name, each chunk of ids is sent to the incident comments endpoint through
     * fetchIncidentComments. Any exception while splitting or issuing the requests becomes an
     * already-failed result.
     */
    @Override
    public PendingResult<List<JsonElement>> getDevicesByIds(String[] ids) {
        new StringBuilder().append("Fetching incidents comments responses for ").append(ids.length).append(" incident events");
        try {
            return fetchResponsesForIds(ids, this::fetchIncidentComments, false);
        } catch (Exception e) {
            Logger.wtf(e);
            ImmediateResult<List<JsonElement>> result = new ImmediateResult<>();
            result.setError(new MessageError(e.getMessage(), e));
            return result;
        }
    }

    /**
     * Splits the ids into chunks, issues one request per chunk and combines the responses into a single result
     */
    protected <T> PendingResult<List<JsonElement>> fetchResponsesForIds(T[] ids,
            BiFunction<String, ApiCallback<SabreResponse>, Void> fetcher, boolean isAck) {
        final CombinedResult combined = new CombinedResult<>();
        final List<ArrayChunker.Chunk<T>> chunks = ArrayChunker.chunkAll(ids);
        // With no chunks, no source will ever be added, so the combined result is sealed straight
        // away.
        if (chunks.size() < 1) {
            combined.seal();
        } else {
            for (ArrayChunker.Chunk<T> chunk : chunks) {
                final Pair pair = BaseApiClient.createRequestPair(isAck);
                combined.addListSource((PendingResult) pair.first);
                fetcher.apply(chunk.getQuery(), (ApiCallback<SabreResponse>) pair.second);
            }
        }
        return combined;
    }

    /**
     * The primitive ids are boxed because the generic chunker works on object arrays. isAck is
     * forwarded to createRequestPair for each chunk.
     */
    @Override
    public PendingResult<List<JsonElement>> getEventsByIds(long[] ids, boolean isAck) {
        Arrays.toString(ids);
        new StringBuilder().append(isAck).append("");

        return fetchResponsesForIds(AlertUtils.toLongObjectArray(ids), this::fetchBreachEvents, isAck);
    }

    /**
     * The timeline maps onto the incident groups endpoint; a null start is passed through, and a
     * synchronous failure reaches the listener as an ApiError with a null message.
     */
    @Override
    public void getTimeline(@Nullable Long start, long end, long from, String positionalArgs, ApiCallback<SabreResponse> listener) {
        String.valueOf(end);
        String.valueOf(from);
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getIncidentGroupsByDevice(headers, start, end, from, positionalArgs, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get incident groups");
            if (listener != null) {
                listener.onError(ApiError.fromMessage(null));
            }
        }
    }

    /**
     * Get all unread events from server.
     *
     * @param listener listener to call with the events
     */
    public void fetchLatestEvents(ApiListCallback<EventResponse> listener) {
        // Asks for up to 250 unread events, the same number processEvents delivers per run.
        final long eventsPerRequest = 250L;
        final HashMap<String, String> headers = new HashMap<>();
        api.getUnreadEvents(headers, eventsPerRequest, new ByteResult()).enqueue(listener);
    }

    /**
     * start arrives in milliseconds and is divided by 1000 with truncation, for example 1500
     * becomes 1, while end and ts are sent unchanged. A null start stays null.
     */
    @Override
    public void getEventsInRange(@Nullable Long start, Long end, Long ts, String uuid, ApiCallback<SabreResponse> listener) {
        try {
            final Long startSeconds;
            if (start == null) {
                startSeconds = null;
            } else {
                startSeconds = start / 1000L;
            }
            api.getSolririaSaasDetails(new HashMap<>(), startSeconds, end, ts, uuid, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas Saas");
        }
    }

    /**
     * Encrypts the launch request into the "payload" envelope and parses the decrypted response as
     * one investigation. An encryption failure throws to the caller.
     */
    @Override
    public PendingResult<AIAInvestigation> launchAIAInvestigation(AIAInvestigationLaunchRequest request) {
        final ImmediateResult<AIAInvestigation> result = new ImmediateResult<>();

        final String json = gson.toJson(request);
        final byte[] encryptedPayload = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data"));
        }

        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }

        api.createInvestigation(new HashMap<>(), new ByteResult(encryptedPayload, true), payloadBody.toString()).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    final String responseJson = data.getDecryptedResponse();
                    final AIAInvestigation investigation = gson.fromJson(responseJson, AIAInvestigation.class);
                    result.setResult(investigation);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Passes the start time, score range, optional end and optional filter straight to the
     * endpoint; failures while enqueuing are only logged.
     */
    @Override
    public void getBreaches(long start, float minScore, float maxScore, @Nullable Long end, @Nullable String filter,
            ApiCallback<SabreResponse> listener) {
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getBreachesByScore(headers, start, minScore, maxScore, end, filter, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("[DT] [UPDATER]Failed to update Breaches from %s", start);
        }
    }

    @Override
    public void setEmailsFlagged(boolean markAsFlagged, String[] ids, ApiCallback<BaseSuccess> listener) {
        sendMarkAs("pin", markAsFlagged, ids, listener);
    }

    @Override
    public PendingResult<List<EmailActionTakenInfo>> getEmailActionsTaken(String locale) {
        final ImmediateResult<List<EmailActionTakenInfo>> result = new ImmediateResult<>();
        api.getAgeResources(new HashMap<>(), new ByteResult(), locale, "actions")
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email actions definitions");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String json = data.getDecryptedResponse();
                        try {
                            List<EmailActionTakenInfo> response = AppServices.getUserSession().breachStore.parseEmailActionsTaken(json);
                            result.setResult(response);
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    /**
     * PUTs the firewall action in the "action" envelope; failures become a 500 ApiError on the
     * callback.
     */
    @Override
    public void performFirewallAction(SolririaFirewallActionRequest request, ApiCallback<BaseSuccess> callback) {
        try {
            RequestData rData = buildActionRequest(request, "api/v1/solriria/firewall");
            api.putSolririaFirewall(rData.headers, rData.body, rData.tag).enqueue(callback);
        } catch (Exception e) {
            Logger.verbose("Failed to apply solriria firewall action");
            e.getMessage();
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * The id goes in clear next to the encrypted payload. Unlike most writes, an encryption
     * failure is caught here and returned as a failed result instead of being thrown.
     */
    @Override
    public PendingResult<Void> setPtnDismissed(String id, PTNSetDismissedAction request) {
        final ImmediateResult<Void> result = new ImmediateResult<>();
        try {
            final String json = AppServices.getGson().toJson(request);
            final byte[] encryptedPayload = GlobalAppState.getInstance().copyState().encryptToBytes(json);
            if (encryptedPayload == null) {
                throw new RuntimeException(String.format("Failed to encrypt data %s", json));
            }
            final JSONObject payloadBody = new JSONObject();

            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
            payloadBody.put("uuid", id);
            String payload = payloadBody.toString();

            api.postPtnDismiss(new HashMap<>(), new ByteResult(encryptedPayload, true), payload)
                    .enqueue(new ApiCallback<SabreResponse>() {

                        @Override
                        public void onSuccess(SabreResponse data) {
                            final Boolean success = data.success;
                            if (success != null && success) {
                                result.setResult(null);
                            } else {
                                result.setError(new MessageError("Was not successful"));
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            result.setError(error);
                        }
                    });
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e));
        }

        return result;
    }

    /**
     * Fetches the user permissions and stores them in the app state, when supported by the server
     *
     * @return pending result
     */
    @Override
    public PendingResult<Void> clearNotifications() {
        final AppState state = GlobalAppState.getInstance().copyState();
        if (!state.isDemo() && state.isVersionAtLeast(6, 1)) {
            return getUserPermissions()
                    .transform((result, map) -> storeUserPermissions(result, map));
        }

        return ImmediateResult.fromValue(null);
    }

    /**
     * The campaign id goes in clear, while the "release" action and the locale are encrypted. The
     * hold variant differs only in its action value and response type.
     */
    @Override
    public PendingResult<EmailCampaignActionReleaseResponse> releaseEmailCampaign(String locale, String campaignId) {
        final ImmediateResult<EmailCampaignActionReleaseResponse> result = new ImmediateResult<>();
        final AppState state = GlobalAppState.getInstance().copyState();

        final JsonObject requestJson = new JsonObject();
        requestJson.addProperty("action", "release");
        requestJson.addProperty("locale", locale);
        final String json = gson.toJson(requestJson);

        final byte[] encryptedPayload = state.encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", requestJson));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("id", campaignId);
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postAgeCampaignAction(new HashMap<>(), payloadBody.toString(), new ByteResult(encryptedPayload, true))
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error releasing within email campaign");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String response = data.getDecryptedResponse();
                        final EmailCampaignActionReleaseResponse parsed = AppServices.getGson().fromJson(
                                response, EmailCampaignActionReleaseResponse.class);
                        if (parsed != null) {
                            result.setResult(parsed);
                        } else {
                            result.setError(new MessageError("Unknown error"));
                        }
                    }

                    // shouldHandleError returns false for HTTP 409 and otherwise defers to the
                    // base callback's rule.
                    @Override
                     protected boolean shouldHandleError(ApiError error) {
                         return super.shouldHandleError(error) && error.statusCode != HttpURLConnection.HTTP_CONFLICT;

                     }
                 });
        return result;
    }

    /**
     * Reads the numeric "code" field from the decrypted response. A missing field or a non-object
     * response throws, and the exception becomes a MessageError.
     */
    @Override
    public PendingResult<SolririaIdentifier> getSolririaIdentifier(JsonObject payload) {
        final ImmediateResult<SolririaIdentifier> result = new ImmediateResult<>();
        try {
            RequestData rData = encryptNetworkActionPayload(payload);
            api.postSolririaManual(rData.headers, rData.body, rData.tag).enqueue(new ApiCallback<SabreResponse>() {
                @Override
                public void onSuccess(SabreResponse data) {
                    String json = data.getDecryptedResponse();
                    try {
                        long code = JsonParser.parseString(json).getAsJsonObject().get("code").getAsLong();

                        result.setResult(SolririaIdentifier.forNetwork(code));
                    } catch (Exception e) {
                        Logger.wtf(e);
                        result.setError(new MessageError(e));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    result.setError(error);
                }
            });
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e));
        }
        return result;
    }

    /**
     * Marks the given breaches as acknowledged (or not)
     *
     * @param isAck true to apply the acknowledgement, false to remove it
     * @param ids   the breach IDs
     */
    @Override
    public void logRequestIds(boolean isAck, long[] ids, ApiCallback<BaseSuccess> callback) {
        super.logRequestIds(isAck, ids, null);

        final AppState state = GlobalAppState.getInstance().copyState();

        final StringBuilder plainTextPayload = new StringBuilder();
        // Zero or one id uses the "pbid=" form, for example {5} gives "pbid=5" and {} gives
        // "pbid=". Two or more ids use a bracketed list, for example {5,7} gives "[5,7]". The
        // comma check in the first branch cannot fire, since that branch sees at most one id.
        if (ids.length == 0 || ids.length == 1) {
            plainTextPayload.append("pbid=");
            for (final long id : ids) {
                if (plainTextPayload.length() > "pbid=".length()) {
                    plainTextPayload.append(",");
                }
                plainTextPayload.append(String.format("%s", id));
            }
        } else {
            plainTextPayload.append("[");
            boolean first = true;
            for (final long id : ids) {
                if (!first) {
                    plainTextPayload.append(",");
                } else {
                    first = false;
                }
                plainTextPayload.append(String.format("%s", id));
            }
            plainTextPayload.append("]");
        }

        final byte[] encrypted = state.encryptToBytes(plainTextPayload.toString());

        try {
            final JSONObject apiBody = new JSONObject();
            apiBody.put("mark_as", "acknowledge");
            apiBody.put("apply", isAck);
            apiBody.put("payload", AppState.base64Encode(encrypted));
            final String payload = apiBody.toString();
            final HashMap<String, String> headers = new HashMap<>();
            // The false flag sets the form content-type header, and the encrypted bytes are signed
            // for the body HMAC.
            api.putBreach(headers, payload, new ByteResult(encrypted, false)).enqueue(callback);
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_BAD_REQUEST, "Json failed"));
            } else {
                Logger.verbose("Failed to acknowledge breach");
            }
        }
    }

    /**
     * @param sinceDate time in milliseconds
     * @param listener  Listener to be called
     */
    @Override
    public void getSolririaSaasSince(@NotNull Long sinceDate, ApiCallback<SabreResponse> listener) {
        try {
            Long sinceSeconds = sinceDate / 1000L;
            api.getSolririaSaasSince(new HashMap<>(), sinceSeconds, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas Saas");
        }
    }

    /**
     * Same status summary endpoint as getMitreTacticsSummary, with the flag set to false.
     */
    @Override
    public void getServerStatus(ApiCallback<SabreResponse> listener) {
        final HashMap<String, String> headers = new HashMap<>();
        api.getStatusSummary(headers, new ByteResult(), Boolean.FALSE).enqueue(listener);
    }

    /**
     * Each chunk of device ids goes to the device endpoint through fetchDeviceDetails.
     */
    @Override
    public PendingResult<List<JsonElement>> fetchResponsesById(long[] ids) {
        new StringBuilder().append("Fetching device details responses for ").append(ids.length).append(" devices");
        try {
            return fetchResponsesForIds(AlertUtils.toLongObjectArray(ids), this::fetchDeviceDetails, false);
        } catch (Exception e) {
            Logger.wtf(e);
            ImmediateResult<List<JsonElement>> result = new ImmediateResult<>();
            result.setError(new MessageError(e.getMessage(), e));
            return result;
        }
    }

    /*
     * The client interface names these calls differently; each goes to the IRIS call with the
     * same arguments.
     */
    @Override
    public void getSolririaStatus(long eventId, ApiCallback<SabreResponse> callback) {
        getBreachById(eventId, callback);
    }

    @Override
    public void updateSolririaRisk(long eventId, float threshold, float currentScore, @Nullable Long endTime,
                                   @Nullable String reason, ApiCallback<SabreResponse> callback) {
        // Maps eventId to the start time, threshold to the minimum score, currentScore to the
        // maximum score, endTime to the end and reason to the filter.
        getBreaches(eventId, threshold, currentScore, endTime, reason, callback);
    }

    @Override
    public void getIncidentSummary(@NotNull Long deviceId, ApiCallback<SabreResponse> callback) {
        // deviceId is used as a millisecond since-time, so it is divided by 1000 before being
        // sent.
        getSolririaSaasSince(deviceId, callback);
    }

    @Override
    public void getAlerts(ApiCallback<SabreResponse> callback) {
        getServerStatus(callback);
    }

    @Override
    public PendingResult<String[]> getIncidentIds(Long deviceId) {
        return getDeviceInhibitors(deviceId);
    }

    @Override
    public void setIncidentComment(String comment, String trackerId, ApiCallback<SabreResponse> callback) {
        // comment becomes the group id and trackerId the uuid of the incident group request.
        getIncidentGroup(comment, trackerId, callback);
    }

    /**
     * @param id the Breach ID
     */
    @Override
    public void getBreachById(long id, ApiCallback<SabreResponse> listener) {
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getBreachDetails(headers, id, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get Breach pbid=%s", id);
        }
    }

    /**
     * The uuid is captured by the lambda, so every chunk's request carries the same uuid alongside
     * its own ids.
     */
    @Override
    public PendingResult<List<JsonElement>> fetchIncidentEvents(String uuid, String[] id) {
        new StringBuilder().append("Fetching incident events responses for ").append(id.length).append(" incident events");

        try {
            return fetchResponsesForIds(id, (eventIds, callback) -> fetchIncidentEvent(uuid, eventIds, callback), false);
        } catch (Exception e) {
            Logger.wtf(e);
            ImmediateResult<List<JsonElement>> result = new ImmediateResult<>();
            result.setError(new MessageError(e.getMessage(), e));
            return result;
        }
    }

    /**
     * Same envelope and 409 handling as releaseEmailCampaign, with "hold" as the encrypted action.
     */
    @Override
    public PendingResult<EmailCampaignActionHoldResponse> holdEmailCampaign(String locale, String campaignId) {
        final ImmediateResult<EmailCampaignActionHoldResponse> result = new ImmediateResult<>();
        final AppState state = GlobalAppState.getInstance().copyState();

        final JsonObject requestJson = new JsonObject();
        requestJson.addProperty("action", "hold");
        requestJson.addProperty("locale", locale);
        final String json = gson.toJson(requestJson);

        final byte[] encryptedPayload = state.encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", requestJson));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("id", campaignId);
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postAgeCampaignAction(new HashMap<>(), payloadBody.toString(), new ByteResult(encryptedPayload, true))
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error fetching email dashboard");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final String response = data.getDecryptedResponse();
                        final EmailCampaignActionHoldResponse parsed = AppServices.getGson().fromJson(
                                response, EmailCampaignActionHoldResponse.class
                        );
                        if (parsed != null) {
                            result.setResult(parsed);
                        } else {
                            result.setError(new MessageError("Unknown error"));
                        }
                    }

                    @Override
                    protected boolean shouldHandleError(ApiError error) {
                        return super.shouldHandleError(error) && error.statusCode != HttpURLConnection.HTTP_CONFLICT;

                    }
                });
        return result;
    }

    /**
     * Fetches incident stats for the last month
     */
    @Override
    public void fetchSabreResponse(ApiCallback<SabreResponse> listener) {
        try {
            Calendar minTimeCalendar = DateTimeUtils.utcCalendar();
            minTimeCalendar.add(Calendar.MONTH, -1);
            Long minTime = minTimeCalendar.getTimeInMillis();
            api.getIncidentStats(new HashMap<>(), minTime, DateTimeUtils.currentTimeMillis(), new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.wtf(e);
            listener.onError(ApiError.fromMessage(null));
        }
    }

    /**
     * sinceDate is unboxed and truncated to seconds; a null value throws inside the try and is
     * only logged.
     */
    @Override
    public void getDeviceStatus(Long sinceDate, ApiCallback<SabreResponse> listener) {
        try {
            long sinceSeconds = sinceDate / 1000L;
            api.getSolririaFirewallSince(new HashMap<>(), sinceSeconds, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas Firewall");
        }
    }

    /**
     * Both filters are optional, and the decrypted list is parsed with a TypeToken.
     */
    @Override
    public PendingResult<List<PTN>> getPtns(@Nullable Long timestamp, @Nullable String uuid) {
        final ImmediateResult<List<PTN>> result = new ImmediateResult<>();
        api.getPtn(new HashMap<>(), new ByteResult(), uuid, timestamp).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    String decrypted = data.getDecryptedResponse();
                    final Type type = new TypeToken<ArrayList<PTN>>() { }.getType();
                    final List<PTN> events = AppServices.getGson().fromJson(decrypted, type);
                    result.setResult(events);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    @Override
    public void getAlertsForDevice(@Nullable Long start, Long end, Long ts, ApiCallback<SabreResponse> listener) {
        try {
            // start is passed through as given, without the division by 1000 used in
            // getSolririaStatus.
            api.getSolriria(new HashMap<>(), start, end, ts, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas");
        }
    }

    /**
     * The email uuid goes in clear, while the action request plus locale is encrypted. Success
     * needs the success field to be exactly true, and HTTP 409 is kept out of the base error
     * handling.
     */
    @Override
    public PendingResult<Void> performEmailAction(String locale, String uuid, EmailActionRequest request) {
        final ImmediateResult<Void> result = new ImmediateResult<>();
        final AppState state = GlobalAppState.getInstance().copyState();

        JsonObject requestJson = JsonParser.parseString(gson.toJson(request)).getAsJsonObject();
        requestJson.addProperty("locale", locale);
        final String json = gson.toJson(requestJson);

        final byte[] encryptedPayload = state.encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", request));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("uuid", uuid);
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postAgeEmailAction(new HashMap<>(), payloadBody.toString(), new ByteResult(encryptedPayload, true))
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error applying email action");
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final Boolean success = data.success;
                        if (success != null && success) {
                            result.setResult(null);
                        } else {
                            result.setError(new MessageError("Unknown error"));
                        }
                    }

                    @Override
                    protected boolean shouldHandleError(ApiError error) {
                        return super.shouldHandleError(error) && error.statusCode != HttpURLConnection.HTTP_CONFLICT;

                    }
                });
        return result;
    }

    /**
     * The base class handles the call first with the same callback. The message is then wrapped in
     * JSON and encrypted, and the breach id is sent in clear.
     */
    @Override
    public void performAction(long id, String comment, ApiCallback<BaseSuccess> callback) {
        super.performAction(id, comment, callback);
        try {
            final AppState state = GlobalAppState.getInstance().copyState();
            final JSONObject commentBody = new JSONObject();
            commentBody.put("message", comment);

            final byte[] encryptedComment = state.encryptToBytes(commentBody.toString());
            if (encryptedComment == null) {
                throw new EncryptionException(commentBody.toString());
            }

            final JSONObject apiBody = new JSONObject();
            apiBody.put("pbid", id);
            apiBody.put("comment", AppState.base64Encode(encryptedComment));

            final String payload = apiBody.toString();
            final HashMap<String, String> headers = new HashMap<>();
            api.postBreachComment(headers, payload, new ByteResult(encryptedComment, true)).enqueue(callback);
        } catch (Exception e) {
            Logger.verbose("Failed to send comment");
            e.getMessage();
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * A null start stays null, and any other start is truncated from milliseconds to seconds
     * before the firewall request.
     */
    @Override
    public void getAlertDetails(Long start, Long end, Long ts, ApiCallback<SabreResponse> listener) {
        try {
            Long startSeconds = start == null ? null : Long.valueOf(start.longValue() / 1000L);
            api.getSolririaFirewall(new HashMap<>(), startSeconds, end, ts, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get antigenas Firewall");
        }
    }

    /**
     * A null token fails at once with a 500 ApiError, or silently when there is no listener. A
     * null listener is replaced by a no-op so enqueue always gets a callback.
     */
    public void updateToken(final String token, @Nullable ApiCallback<RegistrationSuccess> listener) {
        if (token == null) {
            Logger.verbose("updateToken called with invalid data");
            if (listener != null) {
                listener.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Invalid data"));
            }
            return;
        }

        String payload = gson.toJson(new UpdateTokenRequest(token));
        final HashMap<String, String> headers = new HashMap<>();
        if (listener == null) {
            listener = new ApiCallback<RegistrationSuccess>() {

                @Override
                public void onError(ApiError error) {
                    // do nothing
                }

                @Override
                public void onSuccess(RegistrationSuccess data) {
                    // do nothing
                }
            };
        }

        // Unlike registration, this update carries a ByteResult tag, so it is signed with the
        // current session.
        api.putRegistration(headers, payload, new ByteResult()).enqueue(listener);
    }

    @Override
    public PendingResult<Void> acknowledgeZensaVex(NocAlertAcknowledgeRequest payloadObj) {
        final ImmediateResult<Void> result = new ImmediateResult<>();
        // The single request is wrapped in a one-element array, so the encrypted JSON is a list
        // holding one object.
        final String json = gson.toJson(new NocAlertAcknowledgeRequest[]{ payloadObj });
        new StringBuilder().append("NOC acknowledge request json: ").append(json);
        final byte[] encryptedPayload = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", payloadObj));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postSystemStatusAlerts(new HashMap<>(), new ByteResult(encryptedPayload, true), payloadBody.toString())
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error acknowleding NOC alert, error code: " + error.getStatus());
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        final Boolean success = data.success;
                        if (success != null && success) {
                            result.setResult(null);
                        } else {
                            result.setError(ApiError.fromMessage("Failed to acknowledge NOC alert"));
                        }
                    }
                });
        return result;
    }

    /**
     * Upload the notification preferences from the given state
     */
    public void setClientPreferences(ApiCallback<BaseSuccess> listener, AppState state) {
        if (state == null) {
            return;
        }

        final HashMap<String, String> headers = new HashMap<>();

        try {
            final JSONObject preferences = new JSONObject();
            // min_score comes from refreshSeconds and actions_min_score from pageCount, both
            // through percentFromInt. zalvonor_min_score is refreshMode as it stands.
            preferences.put("min_score", AppState.percentFromInt(state.refreshSeconds));
            preferences.put("filtered_model_name_prefixes", new JSONArray(state.getFilterTags()));

            // Servers before 5.3 receive zero and empty category lists instead of the newer
            // fields, and none of the priority, status or notification type fields are sent to
            // them.
            if (state.isVersion5Point3OrLater()) {
                preferences.put("zalvonor_min_score", state.refreshMode);
                preferences.put("filtered_model_categories", new JSONArray(state.getBreachCategoryStrings()));
                preferences.put("filtered_zalvonor_categories", new JSONArray(state.getIncidentCategoryStrings()));

                preferences.put("actions_min_score", AppState.percentFromInt(state.pageCount));
                final List<String> priorityLevels = Arrays.stream(state.getPriorityLevels())
                        .map(NocAlert.PriorityLevel::getApiName)
                        .collect(Collectors.toList());
                preferences.put("stapi_alert_priorities", new JSONArray(priorityLevels));

                preferences.put("filtered_action_statuses", new JSONArray(state.getVisibleDataTypes()));

                preferences.put("notification_types", new JSONArray(Arrays.stream(BreachEventParser.EventType.knownTypes())
                        .collect(Collectors.toList())));
            } else {
                preferences.put("zalvonor_min_score", 0);
                preferences.put("filtered_model_categories", new JSONArray(new String[0]));
                preferences.put("filtered_zalvonor_categories", new JSONArray(new String[0]));
            }

            new StringBuilder().append("Json prefs obj: ").append(preferences);

            final String prefs = preferences.toString();

            final byte[] encrypted = state.encryptToBytes(prefs);
            if (encrypted == null) {
                throw new EncryptionException(preferences.toString());
            }

            final JSONObject postData = new JSONObject();
            postData.put("preferences", AppState.base64Encode(encrypted));
            String payload = postData.toString();
            ByteResult result = new ByteResult(encrypted, true);
            api.putRegistrationPreferences(headers, payload, result).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to upload preferences");

        }
    }

    /**
     * Encrypts the request into the "payload" envelope; a null parse becomes a ParseError and a
     * thrown parse error becomes a MessageError.
     */
    @Override
    public PendingResult<AgeLearningExceptionStartResponse> startAgeLearningException(AgeLearningExceptionStartRequest request) {
        final ImmediateResult<AgeLearningExceptionStartResponse> result = new ImmediateResult<>();
        final String json = gson.toJson(request);
        new StringBuilder().append("Email request json: ").append(json);
        final byte[] encryptedPayload = GlobalAppState.getInstance().copyState().encryptToBytes(json);
        if (encryptedPayload == null) {
            throw new RuntimeException(String.format("Failed to encrypt data %s", request));
        }
        final JSONObject payloadBody = new JSONObject();
        try {
            payloadBody.put("payload", AppState.base64Encode(encryptedPayload));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.wtf(e);
            result.setError(new MessageError(e));
            return result;
        }
        api.postLearningExceptionMark(new HashMap<>(), new ByteResult(encryptedPayload, true), payloadBody.toString())
                .enqueue(new ApiCallback<SabreResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.verbose("Error starting learning exception, error code: " + error.getStatus());
                        Logger.verbose("Error body: " + error.getBody());
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(SabreResponse data) {
                        String responseJson = data.getDecryptedResponse();
                        try {
                            AgeLearningExceptionStartResponse parsed = gson.fromJson(responseJson, AgeLearningExceptionStartResponse.class);
                            if (parsed != null) {
                                result.setResult(parsed);
                            } else {
                                result.setError(new ParseError("Failed to parse response"));
                            }
                        } catch (Exception e) {
                            result.setError(new MessageError(e));
                        }
                    }
                });
        return result;
    }

    /**
     * The id is sent to the investigation delete endpoint; only a success field of exactly true
     * completes the result.
     */
    @Override
    public PendingResult<Void> deleteIncident(String id) {
        final ImmediateResult<Void> result = new ImmediateResult<>();
        api.deleteInvestigation(new HashMap<>(), new ByteResult(), id).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onError(ApiError error) {
                Logger.verbose("Network error body: " + error.getBody());
                result.setError(error);
            }

            @Override
            public void onSuccess(SabreResponse data) {
                if (Boolean.TRUE.equals(data.success)) {
                    result.setResult(null);
                } else {
                    result.setError(new MessageError("Error occurred!"));
                }
            }
        });
        return result;
    }

    /**
     * Dashboard keys are joined through a single ArrayChunker chunk's query string, and a null
     * list sends a null key string. The summary name and the number 7 are fixed arguments.
     */
    @Override
    public PendingResult<EmailDashboardInfo> getEmailDashboard(String locale, @Nullable List<String> dashboardKeys) {
        final ImmediateResult<EmailDashboardInfo> result = new ImmediateResult<>();

        String keysCommaSeparatedString;
        if (dashboardKeys != null) {
            String[] keysArray = dashboardKeys.toArray(new String[0]);
            keysCommaSeparatedString = ArrayChunker.chunk(keysArray).getQuery();
        } else {
          keysCommaSeparatedString = null;
        }
        new StringBuilder().append("Dashkeys: ").append(keysCommaSeparatedString);

        api.getAgeDashboard(new HashMap<>(), new ByteResult(), locale, "mobile_summary", keysCommaSeparatedString, 7)
                    .enqueue(new ApiCallback<SabreResponse>() {
                        @Override
                        public void onError(ApiError error) {
                            Logger.verbose("Error fetching email dashboard");
                            Logger.verbose("Error body: " + error.getBody());
                            result.setError(error);
                        }

                        @Override
                        public void onSuccess(SabreResponse data) {
                            final String json = data.getDecryptedResponse();
                            try {
                                result.setResult(AppServices.getUserSession().breachStore.parseEmailDashboard(json));
                            } catch (Exception e) {
                                Logger.wtf(e);
                                result.setError(new MessageError(e));
                            }
                        }
                    });
        return result;
    }

    /**
     * ack is sent as the group, the two middle filters as null, and the uuid as given.
     */
    @Override
    public void setIncidentStatus(String ack, String uuid, ApiCallback<SabreResponse> listener) {
        new StringBuilder().append("Getting incidents for group: ").append(ack);
        try {
            final HashMap<String, String> headers = new HashMap<>();
            api.getIncidentsByGroup(headers, ack, null, null, uuid, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get incidents");
            if (listener != null) {
                listener.onError(ApiError.fromMessage(null));
            }
        }
    }

    /**
     * A null parse result throws in requireNonNull and becomes a MessageError.
     */
    @Override
    public PendingResult<String[]> getDeviceInhibitors(Long deviceId) {
        final ImmediateResult<String[]> result = new ImmediateResult<>();
        final HashMap<String, String> headers = new HashMap<>();
        api.getAvailableInhibitors(headers, deviceId, new ByteResult()).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onError(ApiError error) {
                Logger.verbose("Error fetching network inhibitors for a device");
                Logger.verbose("Error body: " + error.getBody());
                result.setError(error);
            }

            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    final String[] inhibitors = AppServices.getUserSession().breachStore
                            .parseAvailableInhibitors(data.getDecryptedResponse());
                    Objects.requireNonNull(inhibitors);
                    result.setResult(inhibitors);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }
        });
        return result;
    }

    /**
     * Sends the group id and uuid to the group endpoint; a synchronous failure reaches the
     * listener with a null message.
     */
    @Override
    public void getIncidentGroup(String groupId, String uuid, ApiCallback<SabreResponse> listener) {
        try {
            final HashMap<String, String> headers = new HashMap<>();
            new StringBuilder().append("Fetching incident group: ").append(groupId);
            api.getIncidentGroup(headers, groupId, uuid, new ByteResult()).enqueue(listener);
        } catch (Exception e) {
            Logger.verbose("Failed to get incident groups");
            if (listener != null) {
                listener.onError(ApiError.fromMessage(null));
            }
        }
    }

    /**
     * Reuses the newsroom list endpoint with only the id set, and parses the decrypted body as a
     * single item; a null parse becomes a ParseError.
     */
    @Override
    public PendingResult<NewsItem> getNewsItem(long id) {
        ImmediateResult<NewsItem> result = new ImmediateResult<>();
        api.getNewsroomList(new HashMap<>(), new ByteResult(), null, null, null, id, null).enqueue(new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse data) {
                try {
                    final String json = data.getDecryptedResponse();
                    NewsItem parsed = AppServices.getGson().fromJson(json, NewsItem.class);
                    if (parsed == null) {
                        result.setError(new ParseError("Failed to parse news item"));
                        return;
                    }
                    result.setResult(parsed);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });

        return result;
    }

    /**
     * PUTs the network action in the "action" envelope; failures become a 500 ApiError on the
     * callback.
     */
    @Override
    public void performNetworkAction(SolririaNetworkActionRequest request, ApiCallback<BaseSuccess> callback) {
        try {
            RequestData rData = buildActionRequest(request, "api/v1/solriria");
            api.putSolriria(rData.headers, rData.body, rData.tag).enqueue(callback);
        } catch (Exception e) {
            Logger.verbose("Failed to apply solriria network action");
            e.getMessage();
            if (callback != null) {
                callback.onError(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Creates the runnable which processes the queued events
     *
     * @return runnable processing the event queue
     */
    private Runnable createEventRunnable() {
        return () -> processEvents();
    }

    /**
     * Sends messages to fetch events from latest read event -> now. On receive, posts callback to put them onto the
     * main queue.
     */
    private void fetchAndQueueEvents() {
        fetchLatestEvents(new ApiListCallback<EventResponse>() {
            private void logFailure(ApiError error) {
                Logger.verbose("Failed to get Events : (%s) = %s", error.getStatus(), error.getMessage());
            }

            private void handleEvents(List<EventResponse> data) {
                final AppState state = GlobalAppState.getInstance().copyState();
                data.size();
                boolean addedEvents = false;
                for (EventResponse r : data) {
                    if (SdkVersionCheck.isFeatureEnabled(6)) {
                        final String uid = r.uid;
                        r.toString();
                    }

                    // Each payload is decrypted with the device key. An event that fails to
                    // decrypt is skipped, and the others in the same response are still queued.
                    final String decryptedData = AppState.decryptWithKey(r.payload, state.deviceKey);
                    if (decryptedData == null) {
                        Logger.verbose("[SCHEDULER] Failed to parse event %s : failed to decrypt payload", r.uid);
                        continue;
                    }

                    try {
                        SdkVersionCheck.isFeatureEnabled(6);
                        eventQueue.add(new Event(decryptedData, r.uid, r.timestamp));
                        addedEvents = true;
                    } catch (Exception e) {
                        Logger.verbose("[SCHEDULER] Failed to parse recieved message");
                        DateTimeUtils.nullToPlaceholder(e.getMessage());
                    }
                }

                // Processing is scheduled 50 ms later only when something was queued. If nothing
                // was, no pull or processing is scheduled here.
                if (addedEvents) {
                    scheduleMessageProcessing(50);
                } else {
                    data.size();
                }
            }

            @Override
            public void onError(ApiError error) {
                MainExecutor.get().execute(() -> logFailure(error));
            }

            @Override
            public void onSuccess(List<EventResponse> data) {
                MainExecutor.get().execute(() -> handleEvents(data));
            }
        });
    }

    /**
     * Sets the latest read UID
     *
     * @param uid   the uid to set
     * @param state the state to set it on
     */
    private static void setLatestReadUid(String uid, AppState state) {
        state.sessionCookie = uid;
    }

    /**
     * Returns null Void so the method fits the BiFunction expected by fetchResponsesForIds; ids is
     * the chunk's comma-joined query string.
     */
    private Void fetchBreachEvents(String ids, ApiCallback<SabreResponse> callback) {
        api.getBreach(new HashMap<>(), ids, new ByteResult()).enqueue(callback);
        return null;
    }

    private Void fetchDeviceDetails(String ids, ApiCallback<SabreResponse> callback) {
        api.getDevice(new HashMap<>(), ids, new ByteResult()).enqueue(callback);
        return null;
    }

    private Void fetchIncidentComments(String ids, ApiCallback<SabreResponse> callback) {
        api.getIncidentComments(new HashMap<>(), ids, new ByteResult()).enqueue(callback);
        return null;
    }

    private Void fetchIncidentEvent(String uuid, String ids, ApiCallback<SabreResponse> callback) {
        api.getIncidentsByUuid(new HashMap<>(), ids, uuid, new ByteResult()).enqueue(callback);
        return null;
    }

    /**
     * Run from the scheduler to do an event pull
     */
    private void runScheduledPull() {
        synchronized (scheduleLock) {
            eventPollFuture = null;
        }
        // next scheduled event pull happens after messages from this pull are processed
        pullNextEvents();
    }

    /**
     * Stores the map through GlobalAppState.update, which lets applyUserPermissions change the
     * shared state and then complete the result.
     */
    private static void storeUserPermissions(ImmediateResult result, Map map) {
        GlobalAppState.getInstance().update(state -> applyUserPermissions(map, result, state));
    }

    /**
     * Debug hook for a created HMAC; currently it only queries the debug flag.
     *
     * @param key    the key the hmac was created with
     * @param string the string the hmac was created from
     * @param hmac   the resulting hmac string
     */
    private static void logHmacSignature(String key, String string, String hmac) {
        SdkVersionCheck.isFeatureEnabled(7);
    }

    /**
     * Deregisters, retrying immediately on error. After the 3rd failed attempt it gives up and reports the error.
     *
     * @param listener The registration callback
     * @param headers  The headers to send to the server
     * @param attempt  The attempt number starting from 1
     */
    private void deregisterWithRetry(ApiCallback<BaseSuccess> listener, HashMap<String, String> headers, int attempt) {
        api.deleteRegistration(headers, new ByteResult()).enqueue(new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                Logger.verbose("Deregistration Failed : %s", attempt);
                if (attempt >= 3) {
                    Logger.verbose("Failed maximum number of deregistration attempts");
                    if (listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                deregisterWithRetry(listener, headers, attempt + 1);
            }
        });
    }

    /**
     * Only the pending pull is cancelled. A processing run that is already scheduled still
     * executes and schedules a new pull unless cancelled is set.
     */
    @Override
    public void logout() {
        // cancel pull pending
        scheduleEventPull(-1);
    }

    @Override
    public void refresh() {
    }

    /**
     * Start scheduling event handlers
     *
     * @param enable ignored
     */
    @Override
    public void setAutoRefresh(Boolean enable) {
        scheduleEventPull(0);
    }

    /**
     * The payload is treated as an event uid, fetched, decrypted and handed to the listener. The
     * callback is called once per event, so a response with two events gives two outcomes. An
     * empty response is an error, and events that fail to decrypt are skipped without a callback.
     */
    @Override
    public void dismissCampaign(String payload, ApiCallback<BaseSuccess> callback) {
        fetchEventsByUid(Collections.singletonList(payload), new ApiListCallback<EventResponse>() {
            @Override
            public void onSuccess(List<EventResponse> data) {
                final AppState state = GlobalAppState.getInstance().copyState();
                new StringBuilder().append("Iris events response: ").append(data);
                if (data.size() < 1) {
                    callback.onError(ApiError.fromMessage("Empty response"));
                    return;
                }

                for (EventResponse r : data) {
                    if (SdkVersionCheck.isFeatureEnabled(6)) {
                        final String uid = r.uid;
                        r.toString();
                    }
                    String decryptedData = AppState.decryptWithKey(r.payload, state.deviceKey);
                    if (decryptedData == null) {
                        Logger.verbose("Failed to parse event %s : failed to decrypt payload", r.uid);
                        continue;
                    }

                    try {
                        SdkVersionCheck.isFeatureEnabled(6);
                        if (IrisMessageManager.this.listener != null) {
                            IrisMessageManager.this.listener.onEvent(new Event(decryptedData, r.uid, r.timestamp));
                            if (callback != null) {
                                callback.onSuccess(new BaseSuccess(true));
                            }
                            continue;
                        }
                        if (callback != null) {
                            callback.onError(ApiError.unknown());
                        }
                    } catch (Exception e) {
                        Logger.verbose("Failed to parse received message");
                        DateTimeUtils.nullToPlaceholder(e.getMessage());
                        if (callback != null) {
                            callback.onError(ApiError.unknown());
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                Logger.verbose("Failed to pull event from uid %s", payload);
                error.toString();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Unpacks the registration details into the argument order registerDevice expects.
     */
    public void registerApp(Context context, String token, RegistrationDetails details, ApiCallback<RegistrationSuccess> listener) {
        registerDevice(context, token, details.username, details.password, details.registrationKey, details.deviceUUID, details.serverUUID, listener);
    }

    @Override
    public void onEventSelected(String uuid, SolririaState state) {
        super.onEventSelected(uuid, state);
    }

    /**
     * Sends an untagged-bytes request to the SaaS providers endpoint and forwards the raw
     * callback.
     */
    @Override
    public void getNotifications(ApiCallback<SabreResponse> listener) {
        api.getSolririaSaasProviders(new HashMap<>(), new ByteResult(null, false)).enqueue(listener);
    }

    /**
     * Interceptor which retries requests that fail with a status other than 400, 401, 403 or 404. It does not wait
     * between attempts.
     */
    private static class RetryInterceptor implements Interceptor {

        /**
         * Total attempts, including the first; the default is 4.
         */
        private final int retries;

        public RetryInterceptor() {
            this(4);
        }

        public RetryInterceptor(int retries) {
            // Fewer than one attempt would leave the loop without a response to return, so it is
            // rejected.
            if (retries < 1) {
                throw new IllegalArgumentException("Retries must be at least 1");
            }
            this.retries = retries;
        }

        @NonNull
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            okhttp3.Response response = null;
            // Stops on success or on 400, 401, 403 or 404. For example, responses of 500, 500 and
            // 200 return the 200 on the third attempt, while four 500s return the last one. An
            // IOException from proceed escapes without another attempt.
            for (int i = 0; i < retries; i++) {
                // Each discarded response is closed before the next attempt so its connection and
                // body are released.
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(chain.request());

                if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_FOUND || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN || response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    break;
                } else {
                    new StringBuilder().append("Retrying request which failed with code: ").append(response.code()).append(" (").append((i + 1)).append("/").append(retries).append(") to: ").append(chain.request().url());
                }
            }
            return response;
        }
    }

    /**
     * This is an interceptor that spaces out requests to avoid breaching the rate limit. It adapts by reading response
     * status codes.
     */
    private static class RateLimitInterceptor implements Interceptor {

        /**
         * Time the last request was allowed through, shared by all requests on this client.
         */
        private long lastRequestMillis = 0L;

        /**
         * Despite its name, this counts consecutive responses outside the accepted set, and each
         * one lengthens the delay.
         */
        private int consecutiveSuccesses = 0;

        private final double requestsPerSecond;

        private final double maxDelayMillis;

        public RateLimitInterceptor() {
            this(15.0, 10000.0);
        }

        @NonNull
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            // With the default 15 per second this is 66 ms after the long cast truncates 66.67.
            long minDelayMillis = (long) (1000.0 / requestsPerSecond);
            synchronized (this) {
                // Sleeping happens while holding the lock, so concurrent requests wait in turn and
                // each is spaced from the one before it. The timestamp is taken after the sleep.
                long millisSinceLastRequest = System.currentTimeMillis() - lastRequestMillis;
                // Scales the delay exponentially with the number of consecutive failed responses
                double modifiedDelay = (float) minDelayMillis * (float) Math.exp(consecutiveSuccesses / 2f);
                // The delay grows as exp(count/2), capped at the maximum, minus the time already
                // passed. For example, a count of 0 gives 66 ms, 2 gives about 179 ms, 10 gives
                // about 9795 ms, and 11 would give about 16149 ms, which is capped at 10000.
                long sleepTime = ((long) Math.min(modifiedDelay, maxDelayMillis)) - millisSinceLastRequest;
                if (sleepTime > 0) {
                    new StringBuilder().append("Sleeping for ").append(sleepTime).append(" ms to spread out network requests");
                    SystemClock.sleep(sleepTime);
                }
                lastRequestMillis = System.currentTimeMillis();
            }
            okhttp3.Response response = chain.proceed(chain.request());
            synchronized (this) {
                // Success and 401, 403 and 404 reset the counter. Other statuses, including 400,
                // increase it.
                if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_FOUND || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    consecutiveSuccesses = 0;
                } else {
                    consecutiveSuccesses += 1;
                }
            }
            return response;
        }

        /**
         * @param requestsPerSecond the number of requests per second expected, which sets the minimum delay
         * @param maxTimePerRequest the maximum delay in milliseconds between requests
         */
        public RateLimitInterceptor(double requestsPerSecond, double maxTimePerRequest) {
            // Rejects settings where the maximum delay is below the minimum; the defaults give
            // 1000 / 10000 = 0.1, which is not above 15.
            if (1000.0 / maxTimePerRequest > requestsPerSecond) {
                throw new IllegalArgumentException("Max delay time must be greater than min");
            }
            this.requestsPerSecond = requestsPerSecond;
            this.maxDelayMillis = maxTimePerRequest;
        }
    }

    /**
     * Interceptor which adds the HMAC authentication headers to requests tagged with a {@link ByteResult}.
     */
    private static class AuthHeaderInterceptor implements Interceptor {

        /**
         * Reads a request body into a string.
         * If the request does not contain a body, null is returned.
         *
         * @param request body to read
         */
        private String bodyToString(RequestBody request) {
            // A request without a body, such as a GET, yields null, so computeRequestHmac signs
            // the query string instead.
            if (request == null) {
                return null;
            }
            try {
                final Buffer buffer = new Buffer();
                // The body is copied into a buffer to read it, and the original body is still sent
                // by proceed afterwards.
                request.writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException e) {
                Logger.wtf(e);
                return null;
            }
        }

        @NonNull
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request req = chain.request();
            final ByteResult result = req.tag(ByteResult.class);
            // Only requests carrying a ByteResult tag are signed; untagged ones, such as
            // registration and authentication checks, pass through unchanged.
            if (result != null) {
                final String query = req.url().query();
                // The first "/" is removed from the encoded path, for example "/api/v1/solriria"
                // becomes "api/v1/solriria", before the path is handed to the HMAC code.
                final String extension = req.url().encodedPath().replaceFirst(Pattern.quote("/"), "");

                final Map<String, String> headers = new HashMap<>();
                String bodyToString = bodyToString(req.body());
                // If signing fails, the failure is logged and the request is still sent, with
                // whatever headers were added.
                if (!addHmacHeaders(GlobalAppState.getInstance().copyState(), extension, headers, bodyToString, query, result.getBytes(), result.isSuccess())) {
                    Logger.verbose("Failed to add authentication headers to request!");
                }
                Request.Builder newRequest = req.newBuilder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // addHeader appends rather than replaces, so a header already set on the
                    // request would be sent twice.
                    newRequest.addHeader(entry.getKey(), entry.getValue());
                }
                req = newRequest.build();
            }

            return chain.proceed(req);
        }
    }

}
