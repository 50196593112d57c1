/*
 * Keeps one session's link to an alert server and moves its data into local storage and the
 * visible screen. setConnectorType builds the API client that later fetches depend on, and most
 * private fetch helpers use that client without a null check, so it must run first. Breach data
 * flows from a filtered network call through parsing, dropping breaches that need no update,
 * storing, and fetching each breach's devices, with each stage chained as a PendingResult. Server
 * callbacks arrive through the AppEventListener methods and are handed to the registered activity
 * on the main thread. The registered activity is guarded by STATIC_LOCK, and the refresh throttle
 * state by fetchLock.
 */
package app.solriria;

import app.zalvonor.IncidentGroupFragment;
import app.cyrolia.ConnectorType;
import app.api.request.ApiCallback;
import app.api.request.ClientSingleton;
import app.api.request.IrisMessageManager;
import app.breach.BreachEventParser;
import app.breach.BreachEventParser.BreachDetails;
import app.breach.BreachEventParser.DeviceWithTags;
import executors.BackgroundExecutor;
import app.demo.DemoApiService;
import app.demo.DemoError;
import app.imap.ImapManager;
import app.logging.Logger;
import threading.MainThread;
import app.state.AppState;
import app.state.GlobalAppState;
import app.state.PendingActionFlag;
import app.sync.SyncJobs;
import app.sync.SyncScheduler;
import app.ui.fragments.AlertsFragment;
import app.ui.fragments.SwipeRefreshViewModel;
import util.ArrayUtils;
import app.worker.WorkerExecutor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.ModelFilters;

import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.auth.AuthWelcomeActivity;
import com.zallenia.zallenia.base.ActivityUtils;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.StackLogger;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.comments.BreachCommentsFragment;
import com.zallenia.zallenia.comments.IncidentCommentsFragment;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.AlertsFilterSettingsRequeryViewModel;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.DecryptedResponse;
import com.zallenia.zallenia.models.json.MitreTacticSummary;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.response.Event;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.services.notifications.SolririaNotificationData;
import com.zallenia.zallenia.services.notifications.BreachNotificationData;
import com.zallenia.zallenia.services.notifications.IncidentNotificationData;
import com.zallenia.zallenia.services.notifications.NotificationDispatcher;
import com.zallenia.zallenia.utilities.BreachDevice;
import com.zallenia.zallenia.utilities.BreachReported;
import com.zallenia.zallenia.utilities.SignedMessage;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import errors.ApiError;
import errors.MessageError;
import errors.NotFoundError;
import errors.ParseError;
import errors.UnsupportedVersionError;
import data.fetch.AsyncDataSource;
import data.fetch.CombinedResult;
import data.fetch.DataSource;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import network.api.ApiClient;
import network.api.AppEventListener;
import network.api.BaseApiClient;
import callbacks.ResultCallback;
import callbacks.SuccessCallback;

import ui.DataRefreshListener;
import ui.FilterCategory;
import ui.RefreshableFilters;
import ui.UpdateSource;
import com.zallenia.zallenia.ui.DataType;
import ui.RefreshCallback;
import ui.SyncListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each client created in createMessageManager receives this manager as its listener, so server
 * events, notifications and refresh requests come back through the overridden methods below.
 */
public class BreachManager implements AppEventListener {
    /**
     * 60 * 10 * 1000 = 600,000 ms, ten minutes; refreshIfStale only refreshes once this much time
     * has passed since its last run.
     */
    private static final long REFRESH_AGE_THRESHOLD_MS = 60 * 10 * 1000L;
    /**
     * Static, so a single lock is shared by every instance; registerActivity and
     * unregisterActivity take it before reading or replacing currentActivity.
     */
    private static final Object STATIC_LOCK = new Object();

    private final Object stateLock = new Object();
    final long refreshIntervalMs = REFRESH_AGE_THRESHOLD_MS;
    private final long requeryDelayMs = 1500L;
    public final CacheDatabaseHelper dataStore;
    public final EmailRepository emailRepository;
    public final ZensaVexRepository deviceListManager;
    public final Gson gson;
    public final Context context;
    public final NewsRepository alertManager;
    public final PendingActionFlag appState;
    public final SolririaRepository dataSourceRouter;
    public final IncidentRepository pushManager;
    /**
     * Guards pendingRefresh and lastNetworkSyncTime, which requestRefreshThrottled and
     * runPendingRefresh read and write from different threads.
     */
    private final Object fetchLock = new Object();
    public final SaasInhibitorRepository commentManager;
    public final BreachEventParser breachStore;
    private final int retryLimit = 1;
    public final PtnRepository incidentManager;

    /**
     * Read and written only by refreshIfStale; starting at 0 makes its first call always refresh,
     * because the current time minus 0 is far past ten minutes.
     */
    long lastRefreshTime = 0;

    private FiltersManager filtersManager;
    /**
     * Set by createMessageManager and kept after the client is shut down; getActiveConnectorType
     * reports INVALID whenever no client exists, whatever this field holds.
     */
    private ConnectorType dataSourceType = ConnectorType.INVALID;
    /**
     * The activity that receives filter, refresh, sync, comment and snackbar calls; null when none
     * is registered, in which case those calls do nothing.
     */
    private Activity currentActivity = null;
    /**
     * Null until setConnectorType runs, after shutdownMessageManager or onDisconnected, and when
     * an IRIS client cannot be created for lack of a base URL.
     */
    private BaseApiClient messageManager = null;
    /**
     * Time of the last refresh that ran without delay; the throttle measures its window from here,
     * and delayed runs do not move it.
     */
    private long lastNetworkSyncTime = 0;
    /**
     * True while a delayed refresh is queued on the main thread; a second request inside the same
     * window is then dropped.
     */
    private boolean pendingRefresh = false;
    private HashMap<String, IncidentEvent> incidentEventsById = null;
    /**
     * Volatile because setRefreshInProgress and isActiveOrRefreshing may be called from different
     * threads without a lock.
     */
    private volatile boolean refreshInProgress = false;
    /**
     * Loads the MITRE tactic summaries, reading first from the Room app-state DAO and otherwise
     * asking the server.
     */
    private DataSource<List<MitreTacticSummary>, Void> mitreTacticsLoader = new AsyncDataSource<List<MitreTacticSummary>, Void>() {
        @Override
        protected DataResult<List<MitreTacticSummary>> loadFromCache(Void params) {
            List<MitreTacticSummary> data = AppServices.getRoomDb().getAppStateDao().loadAll();

            // return a result containing whether usable data was found in the cache
            return new DataResult<>(data, data != null && data.size() > 0);
        }

        @Override
        @NotNull
        public PendingResult<DataResult<List<MitreTacticSummary>>> fetchFromNetwork(Void params) {
            ImmediateResult<DataResult<List<MitreTacticSummary>>> result = new ImmediateResult<>();
            // Without a client the load fails at once, before any version check or request.
            if (getMessageManager() == null) {
                result.setError(new MessageError("Not registered with appliance yet"));
                return result;
            }
            // additional API checks, such as version restriction
            if (!GlobalAppState.getInstance().copyState().isVersion5Point3OrLater()) {
                // Servers older than 5.3 do not get the request; the result fails with an
                // UnsupportedVersionError naming "5.3+".
                result.setError(new UnsupportedVersionError("5.3+"));
                return result;
            }
            // fetch data from messageManager
            getMessageManager().getMitreTacticsSummary().addListener(new ResultCallback<MitreTacticsSummary>() {
                @Override
                public void onSuccess(MitreTacticsSummary data) {
                    try {
                        // create and set the result value, with control of whether or not the load should be considered "from cache"
                        result.setResult(new DataResult<>(data.getMitreTactics(), true));
                    } catch (Exception ex) {
                        Logger.wtf(ex);
                        result.setError(new MessageError(ex.getMessage(), ex));
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    result.setError(error);
                }
            });
            return result;
        }

        @Override
        protected void writeToCache(Void params, DataResult<List<MitreTacticSummary>> value) {
            // Writes only results flagged true with a non-null list; fetchFromNetwork always sets
            // the flag true, so every successful network list that is non-null is saved to Room.
            if (value.isFromCache() && value.getValue() != null) {
                AppServices.getRoomDb().getAppStateDao().save(value.getValue());
            }
        }
    };

    /**
     * The client is not created here, so fetches only work after setConnectorType. The parser and
     * every repository receive this manager, and all repositories except SolririaRepository also
     * receive the Room source.
     */
    public BreachManager(final Context context,
                         final CacheDatabaseHelper dataStore,
                         final Gson gson,
                         final PendingActionFlag appState,
                         final FiltersManager filtersManager,
                         final ValueSource<RoomDB> dbSrc) {
        this.context = context;
        this.dataStore = dataStore;
        this.gson = gson;
        this.appState = appState;
        this.breachStore = new BreachEventParser(this);
        this.filtersManager = filtersManager;
        this.emailRepository = new EmailRepository(this, dbSrc);
        this.alertManager = new NewsRepository(this, dbSrc);
        this.dataSourceRouter = new SolririaRepository(this);
        this.pushManager = new IncidentRepository(this, dbSrc);
        this.commentManager = new SaasInhibitorRepository(this, dbSrc);
        this.deviceListManager = new ZensaVexRepository(this, dbSrc);
        this.incidentManager = new PtnRepository(this, dbSrc);
    }

    /**
     * createDefaultRequestPair supplies a linked pair: the callback in second completes the
     * pending result in first. fetchBreaches always passes 1.0 as toScore, so scores from
     * fromScore up to 1.0 are asked for.
     */
    private PendingResult<List<BreachDetails>> fetchFilteredBreaches(
            long timestamp,
            float fromScore,
            float toScore,
            @Nullable Long device,
            @Nullable String tag
    ) {
        final Pair update = BaseApiClient.createDefaultRequestPair();
        messageManager.updateSolririaRisk(timestamp, fromScore, toScore, device, tag, (ApiCallback) update.second);
        return parseBreachesResponse((PendingResult) update.first);
    }

    /**
     * With allowNotFound false, the result fails unless every requested pbid comes back. With it
     * true, partial answers and 404s become success.
     */
    private PendingResult<List<BreachDetails>> fetchBreachesFromNetwork(boolean allowNotFound, long... ids) {
        new StringBuilder().append("Fetching ").append(ids.length).append(" breaches from network!");
        ImmediateResult<List<BreachDetails>> result = new ImmediateResult<>();
        parseBreachesResponse(messageManager.getEventsByIds(ids, allowNotFound)).addListener(new ResultCallback<List<BreachDetails>>() {
            @Override
            public void onSuccess(List<BreachDetails> data) {
                if (allowNotFound) {
                    // Tolerant mode returns whatever the server sent, even when some ids are
                    // absent.
                    result.setResult(data);
                    return;
                }

                // validate all requested breaches were actually returned by the server, otherwise error out
                List<Long> expectedIds = new ArrayList<>(Arrays.asList(AlertUtils.toLongObjectArray(ids)));
                expectedIds.removeAll(
                        data.stream()
                                .filter(Objects::nonNull)
                                .map(BreachDetails::getReported)
                                .filter(Objects::nonNull)
                                .map((BreachReported reported) -> reported.pbid)
                                .collect(Collectors.toList())
                );

                // No id left over, so every requested breach is present.
                if (expectedIds.size() < 1) {
                    result.setResult(data);
                    return;
                }

                new StringBuilder().append("Unable to find ").append(expectedIds.size()).append(" breaches requested!");
                result.setError(new NotFoundError("Unable to find " + expectedIds.size() + " breaches requested!"));
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A 404 or NotFoundError becomes an empty successful list only in tolerant mode.
                // Every other error, and a 404 in strict mode, reaches the caller unchanged.
                if (error instanceof NotFoundError ||
                        (error instanceof errors.ApiError && error.statusCode == 404)) {
                    if (allowNotFound) {
                        result.setResult(new ArrayList<>());
                        return;
                    }
                }

                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Runs at the start of unregisterActivity, outside the lock; registers a fresh AppState and
     * refreshes its timestamp.
     */
    private void clearSettingsCache() {
        new AppState().register().refreshTimestamp();
    }

    /**
     * Returns the registered activity only when it implements RefreshableFilters; the four filter
     * methods below then quietly do nothing for any other activity.
     */
    private RefreshableFilters getFilterListener() {
        Activity activity = this.currentActivity;
        if (activity instanceof RefreshableFilters) {
            return (RefreshableFilters) activity;
        }
        return null;
    }

    /**
     * Filters and refreshes are handed to the current activity when it shows filtered pages.
     */
    @Override
    public void applyFilter(@Nullable UpdateSource parent, FilterCategory... child) {
        RefreshableFilters listener = getFilterListener();
        if (listener != null) {
            listener.applyFilter(parent, child);
        }
    }

    @Override
    public void clearFilter() {
        RefreshableFilters listener = getFilterListener();
        if (listener != null) {
            listener.clearFilter();
        }
    }

    @Override
    public void refresh(PendingResult<Void> result) {
        RefreshableFilters listener = getFilterListener();
        if (listener != null) {
            listener.refresh(result);
        }
    }

    @Override
    public void resetFilters() {
        RefreshableFilters listener = getFilterListener();
        if (listener != null) {
            listener.resetFilters();
        }
    }

    /**
     * Same pattern for sync callbacks: null unless the registered activity implements
     * SyncListener.
     */
    private SyncListener getSyncListener() {
        Activity activity = this.currentActivity;
        if (activity != null && activity instanceof SyncListener) {
            return (SyncListener) activity;
        }
        return null;
    }

    /**
     * Asks the server for the encrypted details of one breach, then decrypts them with the device
     * key from a freshly registered AppState. The callback gets the plain text or an error, and on
     * success a model refresh is requested first.
     */
    private void fetchBreachDetails(Long pbid, ApiCallback<DecryptedResponse> callback) {
        pbidToString(pbid);
        messageManager.getSolririaStatus(pbid, new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse response) {
                // Decryption and the later callback run on BackgroundExecutor, not on the thread
                // that delivered the response.
                BackgroundExecutor.get().execute(() -> decryptAndDeliver(pbid, response, callback));
            }

            private void decryptAndDeliver(Long pbid, SabreResponse response, ApiCallback<DecryptedResponse> callback) {
                final AppState stateCopy = new AppState().register();
                String decryptedBody = AppState.decryptWithKey(response.response, stateCopy.deviceKey);
                // A failed decrypt reports "Decryption failed" and skips the model refresh, so
                // nothing is rebuilt from data that could not be read.
                if (decryptedBody == null) {
                    Logger.verbose("[UPDATER] Failed to decrypt breach details for pbid=%s", pbid);
                    if (callback != null) {
                        callback.onError(errors.ApiError.fromMessage("Decryption failed"));
                    }
                    return;
                }

                // force refresh to rebuild data
                refreshAllModels();
                // The callback still runs on the background thread; pullBreachDetails moves
                // parsing to a worker and completion to the main thread itself.
                if (callback != null) {
                    callback.onSuccess(new DecryptedResponse(decryptedBody));
                }
            }

            @Override
            public void onError(errors.ApiError error) {
                // Errors are also delivered from BackgroundExecutor, so the callback sees the same
                // kind of thread on both paths.
                BackgroundExecutor.get().execute(() -> {
                    Logger.verbose("[UPDATER] Failed to pull additional breach details data for pbid %s", pbid);
                    error.toString();
                    if (callback != null) {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Finds the first child of the activity's content frame, which serves as the Snackbar anchor.
     * Null when no activity is registered.
     */
    private View getRootView() {
        Activity activity = this.currentActivity;
        if (activity == null) {
            return null;
        }
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Hands the refresh to the registered activity only when it implements DataRefreshListener;
     * otherwise neither the refresh nor the callback is used.
     */
    private void dispatchRefresh(@Nullable RefreshCallback callback, DataType... types) {
        DataRefreshListener listener = getRefreshListener();
        if (listener != null) {
            listener.refresh(callback, types);
        }
    }

    private DataRefreshListener getRefreshListener() {
        Activity activity = this.currentActivity;
        if (activity != null && activity instanceof DataRefreshListener) {
            return (DataRefreshListener) activity;
        }
        return null;
    }

    /**
     * The calling activity is finished after the welcome screen starts, so Back does not return to
     * it.
     */
    private void launchAuthWelcome(Activity activity) {
        activity.startActivity(new Intent(activity, AuthWelcomeActivity.class));
        activity.finish();
    }

    /**
     * Runs on a worker thread from refreshAll. Only a DemoApiService client gets auto-refresh
     * turned on. Any other client is left untouched and the result still succeeds with null. An
     * exception becomes a MessageError instead.
     */
    private void requestDemoRefresh(ImmediateResult result) {
        try {
            ApiClient manager = getMessageManager();
            if (manager instanceof DemoApiService) {
                manager.setAutoRefresh(Boolean.TRUE);
            }
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getLocalizedMessage(), e));
            return;
        }
        result.setResult(null);
    }

    /**
     * Runs on the main thread through onBreachCommentsUpdated, and only when MainActivity is
     * showing. A comments fragment refetches only when it shows the same pbid. A BreachHolder
     * refreshes the same way. Any other fragment is left alone.
     */
    private void notifyBreachCommentsUpdated(long pbid, boolean loading) {
        Activity activity = this.currentActivity;
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            NavbarFragment fragment = ((MainActivity) activity).getCurrentFragment();
            if (fragment instanceof BreachCommentsFragment) {
                BreachCommentsFragment commentsFragment = (BreachCommentsFragment) fragment;
                if (commentsFragment.getBreachId() == pbid) {
                    commentsFragment.fetchBreachComments(loading);
                } else {
                    String.valueOf(commentsFragment.getBreachId());
                    String.valueOf(pbid);
                }
            } else if (fragment instanceof BreachHolder) {
                BreachHolder holder = (BreachHolder) fragment;
                if (holder.getPbid() == pbid) {
                    holder.refresh(pbid);
                }
            }
        }
    }

    /**
     * A comments fragment, on its own or inside an IncidentGroupFragment, refetches when any of
     * the updated ids matches one of its incident event ids. The group's embedded fragment may be
     * null and is then skipped.
     */
    private void notifyIncidentCommentsUpdated(String[] incidentIds, boolean loading) {
        Activity activity = this.currentActivity;
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            NavbarFragment fragment = ((MainActivity) activity).getCurrentFragment();
            if (fragment instanceof IncidentCommentsFragment) {
                Arrays.toString(incidentIds);
                IncidentCommentsFragment commentsFragment = (IncidentCommentsFragment) fragment;
                if (AlertUtils.containsAny(incidentIds, commentsFragment.getIncidentEventIds())) {
                    commentsFragment.fetchComments(loading);
                }
            } else if (fragment instanceof IncidentGroupFragment) {
                Arrays.toString(incidentIds);
                IncidentCommentsFragment commentsFragment = ((IncidentGroupFragment) fragment).getCommentsFragment();
                if (commentsFragment != null && AlertUtils.containsAny(incidentIds, commentsFragment.getIncidentEventIds())) {
                    commentsFragment.fetchComments(loading);
                }
            }
        }
    }

    /**
     * Reached on the main thread through onNotificationsChanged; a destroyed MainActivity is
     * skipped so its menu is not touched.
     */
    private void updateNotificationBadge() {
        Activity activity = this.currentActivity;
        if (activity instanceof MainActivity && !activity.isDestroyed()) {
            ((MainActivity) this.currentActivity).notifyMenuChanged();
        }
    }

    /**
     * pendingRefresh is cleared under the lock before dispatching, so a request arriving after
     * this run can queue the next delayed refresh.
     */
    private void runPendingRefresh(RefreshCallback callback, DataType[] types) {
        synchronized (fetchLock) {
            pendingRefresh = false;
        }
        dispatchRefresh(callback, types);
    }

    /**
     * The old client is cancelled first, so a failed creation leaves no client at all rather than
     * the previous one.
     */
    private void createMessageManager(ConnectorType type, @Nullable String baseUrl) {
        shutdownMessageManager();
        this.dataSourceType = type;
        type.toString();
        switch (type) {
            case IMAP:
                messageManager = new ImapManager(context, this);
                break;
            case IRIS:
                // IRIS uses the given URL and otherwise the stored irisServerUrl. With neither,
                // the client stays null while dataSourceType remains IRIS.
                if (baseUrl == null) {
                    baseUrl = new AppState().register().irisServerUrl;
                }
                if (baseUrl == null) {
                    Logger.verbose("Failed to create IRIS manager : baseUrl is required");
                    break;
                }
                messageManager = ClientSingleton.getInstance(context, this, baseUrl);
                break;
            case DEMO:
                messageManager = new DemoApiService(context, this);
                break;
            case INVALID:
                this.dataSourceType = ConnectorType.INVALID;
                break;
            default:
                break;
        }
        // The router is pointed at the new client even when it is null, so it never keeps a
        // cancelled one.
        dataSourceRouter.api = messageManager;
    }

    /**
     * A null pbid is shown as "ALL".
     */
    private String pbidToString(Long pbid) {
        if (pbid == null) {
            return "ALL";
        }
        return String.valueOf(pbid);
    }

    /**
     * fetchBreachDetails decrypts on the background executor. Parsing and storing then move to a
     * worker, and the returned result completes on the main thread. A DemoError counts as success
     * with a null value, so demo sessions do not show a failure.
     */
    public PendingResult<Void> pullBreachDetails(long pbid) {
        ImmediateResult result = new ImmediateResult<>();
        fetchBreachDetails(pbid, new ApiCallback<DecryptedResponse>() {
            private void handleError(errors.ApiError error, ImmediateResult target) {
                if (error instanceof DemoError) {
                    target.setResult(null);
                    return;
                }
                target.setError(error);
            }

            private void parseDetails(long pbid, DecryptedResponse response, ImmediateResult target) {
                try {
                    // The decrypted text must be a JSON array; anything else throws and ends as a
                    // ParseError.
                    breachStore.storeBreachDetails(pbid, JsonParser.parseString(response.data).getAsJsonArray());
                    MainThread.post(() -> target.setResult(null));
                } catch (Exception e) {
                    Logger.verbose("Failed to parse decrpyted breach details");
                    MainThread.post(() -> target.setError(new ParseError("Failed to parse decrpyted breach details", e)));
                }
            }

            @Override
            public void onSuccess(DecryptedResponse response) {
                WorkerExecutor.getExecutor().execute(() -> parseDetails(pbid, response, result));
            }

            @Override
            public void onError(errors.ApiError error) {
                MainThread.post(() -> handleError(error, result));
            }
        });
        return result;
    }

    /**
     * The timestamp is updated before refreshing, so a refresh that fails still blocks another for
     * ten minutes. Example: at 700,000 ms past the last run it refreshes; at 500,000 ms it does
     * nothing.
     */
    public void refreshIfStale() {
        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_AGE_THRESHOLD_MS) {
            lastRefreshTime = System.currentTimeMillis();
            refreshBreaches(filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class));
        }
    }

    /**
     * An IMAP session schedules a sync and returns an empty list at once. Other clients derive a
     * cutoff from the time filter and record lastRefreshMillis. They then request scores from
     * minScore to 1.0 and drop breaches needing no update before storing the rest.
     */
    public PendingResult<List<Void>> fetchBreaches(FilterSetting.TimeFilterSetting.Value value, float minScore,
            @Nullable Long deviceId, @Nullable String tag, boolean parallelDeviceFetch) {
        // As in refreshAll, a mailbox answers no requests: the sync job reads it
        if (getConnectorType().equals(ConnectorType.IMAP)) {
            scheduleSync();
            return ImmediateResult.fromValue(new ArrayList<>());
        }
        DateTime.now().getMillis();
        long time = FilterSetting.TimeFilterSetting.notBeforeFilterTime(value).getTime();
        GlobalAppState.getInstance().update(state -> updateLastFetchTime(state));
        PendingResult<List<BreachDetails>> fetched = fetchFilteredBreaches(time, minScore, 1.0F, deviceId, tag);
        PendingResult<List<BreachDetails>> stored = storeBreaches(filterBreachesNeedingUpdate(fetched));
        // Sequential mode fetches devices only for breaches that were stored (the changed ones),
        // after storing ends. Parallel mode fetches devices for every fetched breach at once. The
        // device result is not returned, so its errors never fail this method's result.
        updateDevicesForBreaches(!parallelDeviceFetch ? stored : fetched);
        return PendingResult.ignoreListResult(stored);
    }

    /**
     * Calls onHide on the client; with no client it only logs a warning.
     */
    public void clearValidity() {
        BaseApiClient manager = this.messageManager;
        if (manager != null) {
            manager.onHide();
        } else {
            Logger.warn("messageManager null when clearing validity");
        }
    }

    /**
     * Missing settings fall back to LAST_24_HR and a 0.0 threshold.
     */
    public PendingResult<List<Void>> fetchBreachesWithSettings(FilterSettings settings, @Nullable Long deviceId,
            @Nullable String tag, boolean parallelDeviceFetch) {
        return fetchBreaches(settings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class,
                FilterSetting.TimeFilterSetting.Value.LAST_24_HR),
                settings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0F),
                deviceId, tag, parallelDeviceFetch);
    }

    /**
     * In demo mode, device 0 succeeds at once with null. Other clients send 0 to fetchDevices,
     * which fails it as not found.
     */
    public PendingResult<Void> fetchDevice(long deviceId) {
        if (getMessageManager() instanceof DemoApiService && deviceId == 0L) {
            return ImmediateResult.fromValue(null);
        }
        String.valueOf(deviceId);
        return PendingResult.ignoreValue(fetchDevices(deviceId));
    }

    /**
     * Builds one pending result per id and gathers them in a combined result. Each one succeeds
     * when the server returns that device, and fails with DeviceNotFoundError when it does not. Id
     * 0 is never sent to the server.
     */
    public PendingResult<List<Void>> fetchDevices(long... deviceIds) {
        boolean containsZero = ArrayUtils.contains(AlertUtils.toLongObjectArray(deviceIds), 0);
        Long zeroId = 0L;
        // When the contains check finds 0 and it is the only id, the call fails at once with
        // DeviceNotFoundError(0) and makes no request.
        if (containsZero && deviceIds.length == 1) {
            ImmediateResult<List<Void>> result = new ImmediateResult<>();
            result.setError(new DeviceNotFoundError(zeroId));
            return result;
        }
        CombinedResult combined = new CombinedResult<>();
        Map pendingById = new HashMap<>();
        for (long id : deviceIds) {
            ImmediateResult pending = new ImmediateResult<>();
            combined.addValueSource(pending);
            pendingById.put(id, pending);
        }
        // With no ids nothing is added, so the combined result is sealed here to let it finish;
        // the request is still sent with an empty id list.
        if (deviceIds.length < 1) {
            combined.seal();
        }
        messageManager.fetchResponsesById(AlertUtils.toPrimitiveLongs(
                ArrayUtils.removeElements(AlertUtils.toLongObjectArray(deviceIds), new Long[]{zeroId})))
                .addListener(new ResultCallback<List<JsonElement>>() {
                    // Removing the entry lets the last loop in storeDevices see only ids the
                    // server did not return.
                    private void completeDevice(DeviceWithTags details, Map pending) {
                        ImmediateResult result = (ImmediateResult) pending.remove(details.getDevice().did);
                        if (result != null) {
                            result.setResult(null);
                        }
                    }

                    // Runs on a worker thread. An element that fails to parse, or has no device,
                    // is logged and skipped, so its id later fails as not found. Devices are
                    // stored before any pending result completes, so listeners see stored data.
                    private void storeDevices(List<JsonElement> list, Map pending) {
                        List<Runnable> completions = new ArrayList<>();
                        new StringBuilder().append("Received ").append(list.size())
                                .append(" json objects for devices! Parsing...");
                        List<DeviceWithTags> parsed = new ArrayList<>();
                        for (JsonElement element : list) {
                            try {
                                DeviceWithTags details = breachStore.parseBreachDevice(element.getAsJsonObject());
                                if (details != null && details.getDevice() != null) {
                                    parsed.add(details);
                                    completions.add(() -> completeDevice(details, pending));
                                }
                            } catch (Exception e) {
                                Logger.wtf(e);
                            }
                        }
                        new StringBuilder().append("Storing ").append(parsed.size()).append(" received devices...");
                        breachStore.storeDevices(parsed);
                        new StringBuilder().append("Stored ").append(parsed.size()).append(" received devices!");
                        for (Runnable completion : completions) {
                            completion.run();
                        }
                        // any device still pending was not returned by the server
                        for (Object item : pending.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            ((ImmediateResult) entry.getValue()).setError(new DeviceNotFoundError((Long) entry.getKey()));
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        new StringBuilder().append("Device details fetch failed: ").append(error);
                        if (error instanceof errors.ApiError && error.statusCode == 404) {
                            if (pendingById.keySet().size() > 0) {
                                combined.addResults(new DeviceNotFoundError((Long) pendingById.keySet().stream().findFirst().get()));
                            } else {
                                combined.addResults(new NotFoundError("No device not found"));
                            }
                        } else {
                            combined.addResults(error);
                        }
                    }

                    @Override
                    public void onSuccess(List<JsonElement> list) {
                        WorkerExecutor.getExecutor().execute(() -> storeDevices(list, pendingById));
                    }
                });
        return combined;
    }

    /**
     * IRIS clients send a copy of the global state as client preferences. Demo clients run
     * onSuccess at once. With any other client, or none, neither callback runs.
     */
    public void updatePreferences(@Nullable Runnable onFailure, @Nullable Runnable onSuccess) {
        BaseApiClient manager = this.messageManager;
        if (manager instanceof IrisMessageManager) {
            ((IrisMessageManager) manager).setClientPreferences(new ApiCallback<BaseSuccess>() {
                @Override
                public void onSuccess(BaseSuccess success) {
                    Runnable runnable = onSuccess;
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                @Override
                public void onError(errors.ApiError error) {
                    Logger.verbose("Failed to update preferences");
                    error.toString();
                    Runnable runnable = onFailure;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, GlobalAppState.getInstance().copyState());
        } else if (manager instanceof DemoApiService && onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * Goes through the 1500 ms throttle, so several calls close together, such as repeated detail
     * pulls, collapse into fewer refreshes.
     */
    public void refreshAllModels() {
        requestRefresh(null, DataType.MODELS, DataType.DEVICES, DataType.ANTIGENAS);
    }

    /**
     * Example with a 1500 ms window and lastNetworkSyncTime 10,000: a call at 10,600 queues a run
     * with a 900 ms delay and sets pendingRefresh. A call at 10,800 returns without queueing, and
     * its callback and types are not used. A call at 11,600 records 11,600 and runs with no delay.
     * Every run is posted, even one with zero delay, so it always happens later on the main
     * thread.
     */
    public void requestRefreshThrottled(@Nullable RefreshCallback callback, long minIntervalMs, DataType... types) {
        long delay;
        synchronized (fetchLock) {
            long now = DateTime.now().getMillis();
            long lastSync = lastNetworkSyncTime;
            delay = 0L;
            if (now - lastSync < minIntervalMs) {
                // a delayed refresh is already queued
                if (pendingRefresh) {
                    StackLogger.log(8);
                    return;
                }
                long remaining = lastSync + minIntervalMs - now;
                if (remaining >= 0L) {
                    delay = remaining;
                }
                pendingRefresh = true;
            } else {
                lastNetworkSyncTime = now;
            }
        }
        MainThread.postDelayed(() -> runPendingRefresh(callback, types), delay);
    }

    /**
     * Reports INVALID while no client exists, even when a connector type was chosen.
     */
    public ConnectorType getActiveConnectorType() {
        if (getMessageManager() == null) {
            return ConnectorType.INVALID;
        }
        return dataSourceType;
    }

    /**
     * The calling activity is finished so the lock screen takes its place. Notification extras and
     * saved main-activity state go along under fixed keys when given.
     */
    public void launchLockScreen(Activity activity, @Nullable Bundle notificationExtras, @Nullable Bundle mainActivityState) {
        Intent intent = new Intent(activity, LockActivity.class);
        if (notificationExtras != null) {
            intent.putExtra("NOTIFICATION_EXTRAS", notificationExtras);
        }
        if (mainActivityState != null) {
            intent.putExtra("MAIN_ACTIVITY_STATE", mainActivityState);
        }
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Demo sessions only turn on auto-refresh, on a worker, and IMAP sessions schedule a sync.
     * Otherwise breaches, the since-filter data and incidents are fetched together. Device alerts
     * are added only for servers at 6.1 or later when the user has both the CONFIG and STATUS
     * permissions.
     */
    public PendingResult<Void> refreshAll(FilterSettings settings, FilterSetting.TimeFilterSetting.Value incidentTimeValue,
            FilterSetting.TimeFilterSetting.Value solririaTimeValue) {
        if (getConnectorType().equals(ConnectorType.DEMO)) {
            ImmediateResult result = new ImmediateResult<>();
            WorkerExecutor.getExecutor().execute(() -> requestDemoRefresh(result));
            return result;
        }
        // A mailbox answers no requests: the sync job reads it (SyncWorker, setAutoRefresh)
        if (getConnectorType().equals(ConnectorType.IMAP)) {
            scheduleSync();
            return ImmediateResult.fromValue(null);
        }
        CombinedResult combined = new CombinedResult<>();
        Activity activity = getCurrentActivity();
        // Marks the alerts view model as fetching with these settings, so the alerts screen knows
        // which filter the new data belongs to.
        if (activity != null && activity instanceof MainActivity) {
            AlertsFilterSettingsRequeryViewModel.getInstance((MainActivity) activity, AlertsFragment.class)
                    .markFetchingWithSettings(settings);
        }
        // Uses the same fallbacks as fetchBreachesWithSettings: LAST_24_HR and a 0.0 threshold.
        combined.addListSource(requeryBreaches(settings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class,
                FilterSetting.TimeFilterSetting.Value.LAST_24_HR),
                settings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0F)));
        combined.addListSource(dataSourceRouter.fetchSinceFilter(solririaTimeValue));
        combined.addValueSource(PendingResult.ignoreResult(fetchIncidents(incidentTimeValue)));
        if (GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 1)
                && GlobalAppState.getInstance().copyState().hasPermission(UserPermission.CONFIG)
                && GlobalAppState.getInstance().copyState().hasPermission(UserPermission.STATUS)) {
            combined.addValueSource(PendingResult.ignoreValue(deviceListManager.getAlerts()));
        }
        return PendingResult.ignoreValue(combined);
    }

    /**
     * True only when the process is foreground or visible and a registered activity exists that is
     * not destroyed. A foreground process with no activity logs a warning and returns false.
     */
    public boolean isAppForegrounded() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        int importance = info.importance;
        boolean foregrounded;
        // foreground or visible process
        if (importance != 100 && importance != 200) {
            foregrounded = false;
        } else {
            foregrounded = true;
        }
        new StringBuilder().append("Foregrounded: ").append(foregrounded).append(", current activity: ").append(this.currentActivity);
        if (foregrounded && this.currentActivity == null) {
            Logger.warn("Current activity not registered properly!");
        }
        Activity activity = this.currentActivity;
        return activity != null && !activity.isDestroyed() && foregrounded;
    }

    @Override
    public synchronized void clearDataCache() {
        GlobalAppState.getInstance().update(state -> clearSeenAlertIds(state));
        // Room refuses the main thread, where the IMAP folder callback and the lock screen call this.
        if (MainThread.isMainThread()) {
            BackgroundExecutor.get().execute(() -> AppServices.getRoomDb().clearAllTables());
        } else {
            AppServices.getRoomDb().clearAllTables();
        }
        BaseApiClient manager = this.messageManager;
        if (manager != null) {
            manager.onShow();
        } else {
            Logger.warn("messageManager null when clearing data cache");
        }
        ModelFilters.addDefaultFilters();
        FilterSetting.TimeFilterSetting settingOrThrow = filtersManager
                .getPersistentFilterSettings(AlertsFilterSettings.class)
                .getSettingOrThrow(FilterSetting.BreachesTimeFilterSetting.class);
        settingOrThrow.setFilterValueWithoutUpdateData(settingOrThrow.getDefaultValue());
    }

    /**
     * Only IRIS clients can fetch comments. On every path, including failures, the screen is told
     * the breach's comments finished loading, so the loading state always ends.
     */
    public void pullBreachComments(long pbid) {
        if (!(getMessageManager() instanceof IrisMessageManager)) {
            Logger.verbose("Failed to pull breach comments : not in IRIS mode");
            onBreachCommentsUpdated(pbid, false);
            return;
        }
        getMessageManager().getIncidentById(pbid, new ApiCallback<SabreResponse>() {
            private void parseComments(SabreResponse response, long pbid) {
                try {
                    AppState state = new AppState().register();
                    String decrypted = AppState.decryptWithKey(response.response, state.deviceKey);
                    if (decrypted == null) {
                        Logger.verbose("Failed to decrypt breach comment data");
                        onBreachCommentsUpdated(pbid, false);
                        return;
                    }
                    // The decrypted text must be a JSON array; items that are not objects are
                    // skipped, and other parse errors fall to the catch.
                    JSONArray array = new JSONArray(decrypted);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            breachStore.parseBreachComment(object, null);
                        }
                    }
                    onBreachCommentsUpdated(pbid, false);
                } catch (Exception e) {
                    Logger.verbose("Failed to handle parsing new incident comment");
                    onBreachCommentsUpdated(pbid, false);
                }
            }

            @Override
            public void onError(errors.ApiError error) {
                Logger.verbose("Failed to pull breach comments");
                error.toString();
                onBreachCommentsUpdated(pbid, false);
            }

            @Override
            public void onSuccess(SabreResponse response) {
                WorkerExecutor.getExecutor().execute(() -> parseComments(response, pbid));
            }
        });
    }

    /**
     * A null array fails at once. An empty array seals the combined result, which then succeeds
     * with nothing. Demo clients fail with DemoError, and non-IRIS clients with "Not supported".
     */
    public PendingResult<Void> pullIncidentComments(String[] incidentIds) {
        CombinedResult combined = new CombinedResult<>();
        PendingResult result = PendingResult.ignoreValue(combined);
        if (incidentIds == null) {
            combined.setError(new MessageError("Null iids"));
            return result;
        }
        if (incidentIds.length > 0) {
            ImmediateResult pending = new ImmediateResult<>();
            combined.addValueSource(pending);
            if (getMessageManager() instanceof DemoApiService) {
                Logger.verbose("Failed to pull incident comments : not in IRIS mode");
                combined.setError(new DemoError());
                return result;
            }
            if (!(getMessageManager() instanceof IrisMessageManager)) {
                Logger.verbose("Failed to pull incident comments : not in IRIS mode");
                combined.setError(new MessageError("Not supported"));
                return result;
            }
            getMessageManager().getDevicesByIds(incidentIds).addListener(new ResultCallback<List<JsonElement>>() {
                // Runs on a worker. Every element's "comments" array is stored against all
                // requested ids. An element without that array throws, which fails the result even
                // though earlier elements were already stored.
                private void storeComments(List<JsonElement> list, String[] ids, ImmediateResult target) {
                    try {
                        for (JsonElement element : list) {
                            JsonArray comments = element.getAsJsonObject().get("comments").getAsJsonArray();
                            new StringBuilder().append("Parsing and storing ").append(comments.size()).append(" comments");
                            breachStore.handleIncidentComments(ids, comments);
                        }
                        target.setResult(null);
                    } catch (Exception e) {
                        Logger.verbose("Failed to handle parsing new incident comment");
                        Logger.wtf(e);
                        target.setError(new MessageError("Failed to handle parsing incident comment", e));
                    }
                }

                @Override
                public void onSuccess(List<JsonElement> list) {
                    WorkerExecutor.getExecutor().execute(() -> storeComments(list, incidentIds, pending));
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    Logger.verbose("Failed to pull incident comments");
                    error.toString();
                    // A failure to set the error is caught and logged instead of being thrown back
                    // into the API callback.
                    try {
                        combined.setError(error);
                    } catch (IllegalStateException e) {
                        Logger.warn(e, "Failed to set unsuccessful result");
                    }
                }
            });
            return result;
        }
        combined.seal();
        return result;
    }

    @Override
    public void showTroubleshootingMessage(String message) {
        View view = getRootView();
        if (view == null) {
            Logger.verbose("Failed to show troubleshooting message : not current activity");
            return;
        }
        // The message stays until OK is pressed. Up to 5
        // lines are shown.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        ((TextView) snackbar.getView().findViewById(com.zallenia.zallenia.R.id.snackbar_text)).setMaxLines(5);
        // The OK action only dismisses the Snackbar.
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * With no client this only logs. Otherwise the fetch goes through the session from
     * AppServices.getUserSession. The alerts pull-to-refresh spinner turns on when the activity
     * owns view models, and is turned off by a listener wrapped in SuccessCallback.wrap.
     */
    public void refreshBreaches(AlertsFilterSettings settings) {
        if (getMessageManager() == null) {
            Logger.verbose("Not refreshing breach data as no manager");
        } else {
            Activity activity = getCurrentActivity();
            if (activity != null && activity instanceof MainActivity) {
                AlertsFilterSettingsRequeryViewModel.getInstance((MainActivity) activity, AlertsFragment.class)
                        .markFetchingWithSettings(settings);
            }
            PendingResult<Void> result = PendingResult.ignoreValue(AppServices.getUserSession().fetchBreachesWithSettings(settings, null, null, false));
            if (activity instanceof ViewModelStoreOwner) {
                SwipeRefreshViewModel viewModel = SwipeRefreshViewModel.getForFragment((ViewModelStoreOwner) activity, AlertsFragment.class);
                viewModel.setRefreshing(true);
                result.addListener(SuccessCallback.wrap(v -> stopRefreshing(viewModel, v)));
            }
        }
    }

    @Override
    public void onBreachNotification(BreachNotificationData notification) {
        NotificationDispatcher.getInstance().notifyBreach(context, notification);
        onNotificationsChanged();
    }

    /**
     * Startup work runs only when no activity is registered yet. At that moment refreshBreaches
     * finds no current activity, so its view-model marking and spinner are skipped.
     */
    public void registerActivity(@NotNull Activity activity) {
        ActivityUtils.getActivityName(activity);
        synchronized (STATIC_LOCK) {
            if (this.currentActivity == null) {
                // The splash screen skips the startup work. Any other first activity sets up sync
                // jobs and a breach purge, then refreshes breaches when the session is stale or
                // schedules a sync when it is not.
                if (!ActivityUtils.isActivityOfAny(activity, Arrays.asList(new Class<?>[]{SplashActivity.class}))) {
                    AppState state = new AppState(true);
                    SyncJobs.initialize();
                    SyncScheduler.schedule(context, SyncScheduler.JobType.PURGE_BREACH);
                    if (state.isSessionStale()) {
                        refreshBreaches(filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class));
                    } else {
                        scheduleSync();
                    }
                }
                // A first activity other than splash, lock or welcome becomes current while no
                // pending action is set. It may then go to the lock screen or the welcome screen.
                // Every other case falls through and simply replaces the current activity.
                if (!ActivityUtils.isActivityOfAny(activity,
                        Arrays.asList(new Class<?>[]{SplashActivity.class, LockActivity.class, AuthWelcomeActivity.class}))
                        && !appState.isPending()) {
                    this.currentActivity = activity;
                    if (appState.hasActiveAccount() && appState.tryConsumePending()) {
                        showLockScreen(activity, activity.getIntent().getBundleExtra("NOTIFICATION_EXTRAS"));
                    } else if (!appState.isConnected()) {
                        launchAuthWelcome(activity);
                    }
                    return;
                }
            }
            this.currentActivity = activity;
        }
    }

    @Override
    public void onDisconnected() {
        BaseApiClient manager = this.messageManager;
        if (manager != null) {
            manager.cancel();
            this.messageManager.logout();
        }
        this.messageManager = null;
        clearValidity();
        clearDataCache();
        SyncListener listener = getSyncListener();
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onSyncStarted(PendingResult<Void> result) {
        SyncListener listener = getSyncListener();
        if (listener == null) {
            return;
        }
        listener.onSyncStarted(result);
    }

    /**
     * Clears the registration only when this activity is the current one, or none is. A late
     * unregister from an older activity, after a newer one registered, leaves the newer one in
     * place.
     */
    public void unregisterActivity(Activity activity) {
        clearSettingsCache();
        synchronized (STATIC_LOCK) {
            Activity current = this.currentActivity;
            if (current != null && !current.equals(activity)) {
                ActivityUtils.getActivityNameOrNull(activity);
                ActivityUtils.getActivityNameOrNull(this.currentActivity);
            } else {
                ActivityUtils.getActivityNameOrNull(this.currentActivity);
                this.currentActivity = null;
            }
        }
    }

    @Override
    public void onIncidentNotification(IncidentNotificationData notification) {
        NotificationDispatcher.getInstance().notifyIncident(context, notification);
        onNotificationsChanged();
    }

    /**
     * Unlike onDisconnected this cancels without logging out, and it keeps dataSourceType.
     */
    public void shutdownMessageManager() {
        dataSourceType.toString();
        BaseApiClient manager = this.messageManager;
        if (manager != null) {
            manager.cancel();
        }
        this.messageManager = null;
    }

    public PendingResult<Void> fetchIncidents(FilterSetting.TimeFilterSetting.Value value) {
        return PendingResult.ignoreValue(pushManager.fetchAllIncidentGroups(value));
    }

    /**
     * Collects the distinct device ids of breaches that carry device info, fetches those devices,
     * and then yields either the breaches or null when discardBreaches is set. For example,
     * breaches on devices 4, 4 and 7 fetch [4, 7]. Any device failure fails the whole result.
     */
    private PendingResult<List<BreachDetails>> fetchDevicesForBreaches(PendingResult<List<BreachDetails>> breaches, boolean discardBreaches) {
        return breaches.transform(new PendingResult.Transformer<List<BreachDetails>, List<BreachDetails>>() {
            private BreachDevice getDevice(BreachDetails details) {
                return details != null && details.getDeviceInfo() != null && details.getDeviceInfo().getDevice() != null
                        ? details.getDeviceInfo().getDevice() : null;
            }

            @Override
            public void apply(ImmediateResult<List<BreachDetails>> result, List<BreachDetails> list) {
                List<Long> deviceIds = list.stream().map(details -> getDevice(details)).filter(Objects::nonNull)
                        .map(device -> (Long) device.did).distinct().collect(Collectors.toList());
                List<BreachDetails> passThrough = discardBreaches ? null : list;
                new StringBuilder().append("Pulling updated device details for ").append(deviceIds.size())
                        .append(" devices");
                fetchDevices(AlertUtils.toPrimitiveLongs(deviceIds.toArray(new Long[0]))).addListener(new ResultCallback<List<Void>>() {
                    @Override
                    public void onError(@NotNull ApiError error) {
                        result.setError(error);
                    }

                    @Override
                    public void onSuccess(List<Void> ignored) {
                        result.setResult(passThrough);
                    }
                });
            }
        });
    }

    /**
     * The static helpers below are handed to GlobalAppState.update and SuccessCallback.wrap as
     * method references.
     */
    private static void clearSeenAlertIds(AppState state) {
        state.seenAlertIds = new ArrayList<>();
    }

    private static void stopRefreshing(SwipeRefreshViewModel viewModel, Void ignored) {
        viewModel.setRefreshing(false);
    }

    private static void updateLastFetchTime(AppState state) {
        state.lastRefreshMillis = DateTime.now().getMillis();
    }

    private void runRefresh(RefreshCallback callback, DataType[] types) {
        dispatchRefresh(callback, types);
    }

    /**
     * Elements must be JSON objects. Objects without a pbid are skipped, and a breach whose parse
     * throws is dropped. Neither case fails the whole batch.
     */
    private PendingResult<List<BreachDetails>> parseBreachesResponse(PendingResult<List<JsonElement>> response) {
        return response.transform(new PendingResult.Transformer<List<JsonElement>, List<BreachDetails>>() {
            @Override
            public void apply(ImmediateResult<List<BreachDetails>> result, List<JsonElement> list) {
                List<BreachDetails> parsed = new ArrayList<>();
                new StringBuilder().append("Breaches network request returned ").append(list.size()).append(" objects!");
                for (JsonElement element : list) {
                    // getAsJsonObject is called outside the try, so an element that is not an
                    // object throws here instead of being skipped.
                    JsonObject object = element.getAsJsonObject();
                    if (object != null && object.has("pbid")) {
                        try {
                            parsed.add(breachStore.parseBreachReported(object, BreachStore.getDummyEventUuid()));
                        } catch (RuntimeException e) {
                            Logger.wtf(e);
                        }
                        continue;
                    }
                    Logger.verbose("[DT] Failed to parse breach, invalid data");
                }
                new StringBuilder().append("Successfully parsed ").append(parsed.size()).append(" returned breaches!");
                result.setResult(parsed);
            }
        });
    }

    /**
     * Runs on a worker thread. BreachStore.filterUnchangedAcknowledged chooses which breaches are
     * kept. Any exception fails the stage with "Internal error", so nothing after it is stored.
     */
    public PendingResult<List<BreachDetails>> filterBreachesNeedingUpdate(PendingResult<List<BreachDetails>> breaches) {
        return breaches.transform(new PendingResult.Transformer<List<BreachDetails>, List<BreachDetails>>() {
            private void filter(List<BreachDetails> list, ImmediateResult<List<BreachDetails>> result) {
                new StringBuilder().append("Filtering ").append(list.size())
                        .append(" received breaches to determine which need updating!");
                List<BreachDetails> changed;
                try {
                    changed = BreachStore.filterUnchangedAcknowledged(list);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError("Internal error", e));
                    return;
                }
                new StringBuilder().append(changed.size()).append(" breaches from ").append(list.size())
                        .append(" received need updating in the database!");
                result.setResult(changed);
            }

            @Override
            public void apply(ImmediateResult<List<BreachDetails>> result, List<BreachDetails> list) {
                WorkerExecutor.getExecutor().execute(() -> filter(list, result));
            }
        });
    }

    /**
     * Goes through fetchRecentBreaches and fetchAllBreaches to fetchBreaches, with no device or
     * tag and sequential device fetching.
     */
    public PendingResult<List<Void>> requeryBreaches(FilterSetting.TimeFilterSetting.Value value, float minScore) {
        return fetchRecentBreaches(value, minScore);
    }

    /**
     * Runs on a worker thread and passes the same list on, so the device stage sees exactly the
     * breaches that were stored.
     */
    public PendingResult<List<BreachDetails>> storeBreaches(PendingResult<List<BreachDetails>> breaches) {
        return breaches.transform(new PendingResult.Transformer<List<BreachDetails>, List<BreachDetails>>() {
            private void store(List<BreachDetails> list, ImmediateResult<List<BreachDetails>> result) {
                try {
                    breachStore.storeBreaches(list, false);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError(e.getMessage(), e));
                    return;
                }
                new StringBuilder().append("Successfully stored ").append(list.size()).append(" parsed breaches!");
                result.setResult(list);
            }

            @Override
            public void apply(ImmediateResult<List<BreachDetails>> result, List<BreachDetails> list) {
                WorkerExecutor.getExecutor().execute(() -> store(list, result));
            }
        });
    }

    public PendingResult<List<Void>> fetchRecentBreaches(FilterSetting.TimeFilterSetting.Value value, float minScore) {
        return fetchAllBreaches(value, minScore, false);
    }

    /**
     * Discards the breach list, so only success or failure of the device fetch is reported.
     */
    public PendingResult<List<Void>> updateDevicesForBreaches(PendingResult<List<BreachDetails>> breaches) {
        return PendingResult.ignoreListResult(fetchDevicesForBreaches(breaches, true));
    }

    public PendingResult<List<Void>> fetchBreachesForDevice(FilterSetting.TimeFilterSetting.Value value, float minScore,
            @Nullable Long deviceId, @Nullable String tag) {
        return fetchBreaches(value, minScore, deviceId, tag, false);
    }

    public PendingResult<List<Void>> fetchAllBreaches(FilterSetting.TimeFilterSetting.Value value, float minScore,
            boolean parallelDeviceFetch) {
        return fetchBreaches(value, minScore, null, null, parallelDeviceFetch);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Strict: if any pbid is missing, the fetch fails before storing, so nothing is saved.
     */
    public PendingResult<List<BreachDetails>> pullBreaches(long... pbids) {
        return pullBreachesById(pbids, false);
    }

    public PendingResult<List<BreachDetails>> pullBreachesById(long[] pbids, boolean allowNotFound) {
        return storeBreaches(fetchBreachesFromNetwork(allowNotFound, pbids));
    }

    public void syncPreferences() {
        updatePreferences(null, null);
    }

    public CacheDatabaseHelper getDataStore() {
        return dataStore;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Uses a fixed 1500 ms throttle window.
     */
    public void requestRefresh(@Nullable RefreshCallback callback, DataType... types) {
        requestRefreshThrottled(callback, 1500L, types);
    }

    public BaseApiClient getMessageManager() {
        return messageManager;
    }

    public BreachEventParser getBreachStore() {
        return breachStore;
    }

    public DataSource<List<MitreTacticSummary>, Void> getMitreTacticsLoader() {
        return mitreTacticsLoader;
    }

    /**
     * Returns the chosen type even when no client exists; getActiveConnectorType accounts for
     * that.
     */
    public ConnectorType getConnectorType() {
        return dataSourceType;
    }

    public void showLockScreen(Activity activity, Bundle notificationExtras) {
        launchLockScreen(activity, notificationExtras, null);
    }

    public boolean isIrisOrDemo() {
        ConnectorType type = this.dataSourceType;
        return type == ConnectorType.IRIS || type == ConnectorType.DEMO;
    }

    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public void onConnectionChange(SignedMessage change) {
        breachStore.handleSignedMessage(change);
    }

    /**
     * Moves to the main thread because the handler reads and refreshes fragments.
     */
    @Override
    public void onIncidentCommentsUpdated(String[] incidentIds, boolean loading) {
        MainThread.post(() -> notifyIncidentCommentsUpdated(incidentIds, loading));
    }

    @Override
    public void onSolririaNotification(SolririaNotificationData notification) {
        NotificationDispatcher.getInstance().notifySolriria(context, notification);
    }

    @Override
    public void onMessageNotification(String message) {
        NotificationDispatcher.getInstance().notifyAia(context, message);
    }

    /**
     * Posts straight to the main thread and bypasses the throttle that requestRefresh applies.
     */
    @Override
    public void onRefreshRequested(@Nullable RefreshCallback callback, DataType... types) {
        MainThread.post(() -> runRefresh(callback, types));
    }

    /**
     * No session lets touches through to the main screen while another window obscures it.
     */
    public boolean allowsObscuredTouches() {
        return false;
    }

    /**
     * Queues a SYNC job right away; IMAP sessions use this instead of network requests.
     */
    public void scheduleSync() {
        SyncScheduler.scheduleNow(context, SyncScheduler.JobType.SYNC, true);
    }

    /**
     * Must run before any fetch, because it creates the client the fetch helpers use.
     */
    public void setConnectorType(ConnectorType type) {
        createMessageManager(type, null);
    }

    /**
     * The local acknowledged state changes only after the server confirms, on the callback's
     * thread. The caller's callback is then invoked on the main thread without a null check, so
     * callers must pass one.
     */
    public void setBreachesAcknowledged(boolean acknowledged, long[] pbids, ResultCallback<Void> callback) {
        getMessageManager().logRequestIds(acknowledged, pbids, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess success) {
                BreachStore.setAcknowledgedAll(pbids, acknowledged);
                MainThread.post(() -> callback.onSuccess(null));
            }

            @Override
            public void onError(errors.ApiError error) {
                error.toString();
                MainThread.post(() -> callback.onError(error));
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        breachStore.handleEvent(event);
    }

    public void setRefreshInProgress(boolean inProgress) {
        refreshInProgress = inProgress;
    }

    /**
     * True when the app is visible with a live activity or when a refresh has been marked in
     * progress.
     */
    public boolean isActiveOrRefreshing() {
        return isAppForegrounded() || refreshInProgress;
    }

    @Override
    public void onBreachCommentsUpdated(long pbid, boolean loading) {
        MainThread.post(() -> notifyBreachCommentsUpdated(pbid, loading));
    }

    @Override
    public void onNotificationsChanged() {
        MainThread.post(() -> updateNotificationBadge());
    }

    /**
     * Carries the device id; fetchDevices raises it for a lone 0, for ids the server did not
     * return, and for the first pending id after a 404.
     */
    public static class DeviceNotFoundError extends NotFoundError {
        private Long deviceId;

        public DeviceNotFoundError(@NotNull Long deviceId) {
            super("Device not found: " + deviceId);
            this.deviceId = deviceId;
        }

        public Long getDeviceId() {
            return deviceId;
        }
    }
}
