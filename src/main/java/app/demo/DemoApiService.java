/*
 * Stands in for the appliance API client in demo mode, answering calls from the local Room
 * database, in-memory stores and a bundled demo asset instead of the network. Most calls that
 * return a PendingResult hand an ImmediateResult to a BackgroundExecutor task, some after a 300,
 * 500 or 1000 ms delay, and return it before the task sets a value or an error. Callback-style
 * calls either apply the change locally and report success, or reload demo data and fail with
 * DemoError. Email filters, tags, actions taken, dashboard and the MITRE summary sit in volatile
 * Optionals that start empty, and each lazy getter runs loadDemoData when its value is missing.
 * Unsent breach comments go out one by one under a lock when refresh is called.
 */
package app.demo;

import network.api.AppEventListener;
import network.api.BaseApiClient;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.antigenas.actions.TriggeredAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.DeviceAutocompleteMatch;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
import com.zallenia.zallenia.models.json.ModuleInfo;
import com.zallenia.zallenia.models.json.solriria.SolririaBaseNetwork;
import com.zallenia.zallenia.models.json.solriria.SolririaNetwork;
import com.zallenia.zallenia.models.json.solriria.SolririaSaas;
import com.zallenia.zallenia.models.json.solriria.NetworkInhibitor;
import com.zallenia.zallenia.models.json.comments.BreachComment;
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
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfoBase;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationLaunchRequest;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemAndLocalMeta;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAcknowledgeRequest;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.models.json.zensaVex.ZensaVexResponse;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNAndMetadata;
import com.zallenia.zallenia.models.json.ptns.PTNSetDismissedAction;
import com.zallenia.zallenia.models.request.AgeLearningExceptionConfirmRequest;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;
import com.zallenia.zallenia.models.request.SolririaFirewallActionRequest;
import com.zallenia.zallenia.models.request.SolririaNetworkActionRequest;
import com.zallenia.zallenia.models.request.SolririaSaasActionRequest;
import com.zallenia.zallenia.models.request.SolririaSaasManualActionRequest;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import app.cyrolia.TakeAction;
import app.cyrolia.SolririaState;

import solriria.epoxy.SolririaRepository;

import data.fetch.PendingResult;
import data.fetch.ImmediateResult;

import app.api.request.ApiCallback;

import app.comments.BreachCommentDao;
import app.comments.IncidentCommentDao;

import app.solriria.BreachManager;

import app.database.NewsItemRepository;

import errors.ApiError;

import executors.BackgroundExecutor;

import errors.NotFoundError;
import errors.MessageError;

import app.incident.IncidentRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.logging.Logger;

import app.state.AppState;
import app.state.GlobalAppState;

import solriria.BreachStore;
import solriria.DeviceStore;

import threading.MainThread;

import util.ArrayUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

/**
 * Overrides the BaseApiClient calls with local answers. Every instance shares demoAssetOverride,
 * but each keeps its own cached email and MITRE data, its own investigations and its own loader.
 */
public class DemoApiService extends BaseApiClient {

    /**
     * Static, so it applies to every instance. When set, loadDemoData uses it in place of the
     * asset named by GlobalAppState's showAsset; loadBreachDetails does not read it.
     */
    private static DemoDataLoader.DataSource demoAssetOverride;
    /**
     * Held by sendNextPendingComment while it takes, deletes and resends a comment, so scheduled
     * runs do this one at a time.
     */
    private final Object commentLock = new Object();
    /**
     * Empty means not loaded yet. It is volatile because the setters and the background getters
     * can run on different threads, and passing null to the setter resets it to empty.
     */
    private volatile Optional<List<EmailAPIFilter>> emailFilters = Optional.empty();
    /**
     * Keyed by investigation id. As a LinkedHashMap it keeps insertion order, so
     * getAIAInvestigations lists investigations in launch order; reads and removals lock on the
     * map itself.
     */
    private Map<String, AIAInvestigation> investigations = new LinkedHashMap<>();
    private volatile Optional<List<EmailTag>> emailTags = Optional.empty();
    private volatile Optional<MitreTacticsSummary> mitreTacticsSummary = Optional.empty();
    private volatile Optional<List<EmailActionTakenInfo>> emailActionsTaken = Optional.empty();
    private volatile Optional<EmailDashboardInfo> emailDashboard = Optional.empty();
    /**
     * Built once per service from the BreachManager. loadDemoData and loadBreachDetails hand it
     * this service, the context and the chosen asset.
     */
    private DemoDataLoader demoDataLoader;

    public DemoApiService(Context context, BreachManager manager) {
        super(context, manager);
        demoDataLoader = new DemoDataLoader(manager);
    }

    /**
     * The result completes once the emails are written, so a campaign page reloaded on success
     * shows them held. Every recipient of every email in the campaign is set to HELD.
     */
    private static void holdCampaignEmails(ImmediateResult result, String campaignId) {
        List<EmailDetailedInfo> emails = AppServices.getRoomDb().getAlertDao().getDetailedEmails(campaignId);
        // The address list is rebuilt from each email's own recipients, so the status change
        // reaches every recipient whatever status it held before.
        emails.replaceAll((UnaryOperator<EmailDetailedInfo>) info -> withAllRecipientsHeld(info));
        AppServices.getRoomDb().getGroupDao().saveEmails(emails);
        // The message comes from a string resource read through the session context, so the text
        // follows the app's resources and locale.
        result.setResult(new EmailCampaignActionHoldResponse(
                AppServices.getUserSession().context.getString(R.string.email_actions_queued)));
    }

    /**
     * Reads duration in seconds, did and action from json; reason is optional. A missing field or
     * an unknown action id throws, which is caught below and reported as MessageError.
     */
    private static void createNetworkActionFromJson(JsonObject json, ImmediateResult result) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Duration is given in seconds: a duration of 3600 puts the expiry 3,600,000 ms after
            // the current time, which is also used as the start time.
            long expiresTime = currentTimeMillis + json.get("duration").getAsLong() * 1000L;
            long did = json.get("did").getAsLong();
            String actionId = json.get("action").getAsString();
            // Compares the action string with each available inhibitor's identifier. With no match
            // orElseThrow raises, and the catch below turns that into a MessageError.
            NetworkInhibitor inhibitor = Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
                    .filter(candidate -> hasIdentifier(actionId, candidate)).findFirst()
                    .orElseThrow(RuntimeException::new);
            // With no current activity the label falls back to the raw action id, because getLabel
            // needs a Context.
            Context context = AppServices.getUserSession().getCurrentActivity();
            // Underscores become spaces before AlertUtils.capitalize runs, so an id such as
            // some_action is capitalized as "some action".
            String actionLabel = AlertUtils.capitalize(
                    (context != null ? inhibitor.getLabel(context) : actionId).replaceAll(Pattern.quote("_"), " "));
            String deviceName = DeviceStore.getDeviceNameById(did);
            String description = actionLabel + " for " + deviceName;
            // A missing reason becomes an empty string in the Triggerer rather than null.
            String reason = json.has("reason") ? json.get("reason").getAsString() : "";
            // demo actions get an id derived from a fixed reference time
            long codeId = System.currentTimeMillis() - 1672932382000L;
            // The start time is the current time. The 0.0F score, the null fields and the fixed
            // flags are the same for every demo action, and the triggerer is always demo-user with
            // the given reason.
            SolririaBaseNetwork<EndpointAction> network = new SolririaNetwork(codeId, did, null, 0.0F, description,
                    actionLabel, deviceName, expiresTime, currentTimeMillis, description, System.currentTimeMillis(),
                    "Action", true, false, false, null, null, new TriggeredAction.Triggerer("demo-user", reason));
            // Stored under a new random UUID on each call. The result carries the network's own
            // identifier, not that UUID.
            SolririaRepository.getInstance().setLabel(network, UUID.randomUUID().toString());
            result.setResult(network.getIdentifier());
        } catch (Exception e) {
            // A missing field, a value that is not a number or an unknown action ends here; it is
            // logged and set on the result, so the caller's PendingResult still completes.
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    /**
     * Called from the completion runnable given to updateIncidentStatus on the pin path. Group
     * flags are recomputed before success is reported, and the callback runs on this background
     * thread, not the main thread.
     */
    private void updateGroupsAfterPin(String[] eventIds, ApiCallback callback) {
        updateIncidentGroupsForEvents(eventIds);
        if (callback != null) {
            callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        }
    }

    /**
     * Posted to the main thread by acknowledgeBreachesDelayed. Success is reported before
     * refreshModels runs.
     */
    private void onBreachesAcknowledged(ApiCallback callback) {
        callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        refreshModels();
    }

    /**
     * Collects every recipient's address and passes them all in, so each recipient of the email
     * ends as RELEASED.
     */
    private static EmailDetailedInfo withAllRecipientsReleased(EmailDetailedInfo info) {
        return info.withUpdatedRecipientsStatus(info.getRecipients().stream().map(EmailRecipientInfoBase::getToAddress)
                .collect(Collectors.toList()), EmailInfo.RecipientStatus.RELEASED);
    }

    /**
     * Every id in pbids is written. The callback is optional and runs on the main thread.
     */
    private void acknowledgeBreachesDelayed(long[] pbids, boolean acknowledged, ApiCallback callback) {
        // Runs 1 s after logRequestIds. Each pbid is written to BreachStore; an empty array writes
        // nothing but still reports success.
        for (long pbid : pbids) {
            BreachStore.setAcknowledged(pbid, acknowledged);
        }
        if (callback != null) {
            // Success and the model refresh are posted to the main thread because this loop runs
            // on the background executor.
            MainThread.post(() -> onBreachesAcknowledged(callback));
        }
    }

    /**
     * The emails' count goes into the response, next to a fixed 0. The result completes once the
     * emails are saved.
     */
    private static void releaseCampaignEmails(String campaignId, ImmediateResult result) {
        List<EmailDetailedInfo> emails = AppServices.getRoomDb().getAlertDao().getDetailedEmails(campaignId);
        // Each email gets all of its recipient addresses set to RELEASED before the whole list is
        // saved in one call.
        emails.replaceAll((UnaryOperator<EmailDetailedInfo>) info -> withAllRecipientsReleased(info));
        AppServices.getRoomDb().getGroupDao().saveEmails(emails);
        // For a campaign of 4 emails the response carries 4 and then 0; an unknown campaign gives
        // an empty list and so 0 and 0.
        result.setResult(new EmailCampaignActionReleaseResponse(
                AppServices.getUserSession().context.getString(R.string.email_actions_queued),
                Integer.valueOf(emails.size()), Integer.valueOf(0)));
    }

    /**
     * The acknowledge-path twin of updateGroupsAfterPin: groups are recomputed first, then the
     * optional callback gets success on this background thread.
     */
    private void updateGroupsAfterAcknowledge(String[] eventIds, ApiCallback callback) {
        updateIncidentGroupsForEvents(eventIds);
        if (callback != null) {
            callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        }
    }

    /**
     * A missing PTN fails with NotFoundError. Otherwise only the dismissed flag changes.
     */
    private static void setPTNDismissedInBackground(String ptnId, ImmediateResult result, PTNSetDismissedAction action) {
        PTNAndMetadata metadata = AppServices.getRoomDb().getUsageDao().getPtnWithMetadata(ptnId);
        if (metadata == null) {
            result.setError(new NotFoundError("Couldnt find PTN with id: " + ptnId));
            return;
        }
        PTN ptn = metadata.getPtn();
        // Only the PTN entity is saved back, not its metadata wrapper, and the result is null on
        // success.
        ptn.setDismissed(action.isDismissed());
        AppServices.getRoomDb().getUsageDao().saveAll(ptn);
        result.setResult(null);
    }

    /**
     * Shared failure path for breach update calls: demo data is reloaded, then the callback gets a
     * DemoError. It runs on whichever thread calls it; callers submit it to the background
     * executor.
     */
    private void unsupportedUpdateBreaches(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Passed as the updater to GlobalAppState.update by pullSabreTime. It replaces the module map
     * and the SabreTime with fixed demo values.
     */
    private static void applyDemoServerTime(AppState profile) {
        // Demo mode serves email data, so the demo appliance reports its email module.
        profile.setModules(Collections.singletonMap("email",
                AppServices.getGson().fromJson("{\"name\": \"email\", \"enabled\": true}", ModuleInfo.class)));
        // A fresh SabreTime replaces any earlier one, with aianalystinvestigations, antigenaemail,
        // solriria and mobileAppConfigured all switched on.
        SabreTime time = new SabreTime();
        time.version = "6.1.0";
        time.fqdn = "demo.cloud.example";
        time.aianalystinvestigations = Boolean.TRUE;
        time.antigenaemail = true;
        time.solriria = Boolean.TRUE;
        time.mobileAppConfigured = true;
        profile.sabreTime = time;
        // serverFqdn is set to the same value as the SabreTime fqdn.
        profile.serverFqdn = "demo.cloud.example";
    }

    /**
     * Status moves only for these pairs: INACTIVE with UNACKNOWLEDGE goes to RESOLVED, ACTIVE with
     * ACKNOWLEDGE to ACKNOWLEDGED, ACKNOWLEDGED with UNACKNOWLEDGE to ACTIVE, and RESOLVED with
     * ACKNOWLEDGE to INACTIVE. Every other pair leaves the status as is but still saves and
     * completes. A missing alert fails with MessageError.
     */
    private static void acknowledgeNocAlertInBackground(NocAlertAcknowledgeRequest request, ImmediateResult result) {
        NocAlertAndMetadata metadata = AppServices.getRoomDb().getSummaryDao().findByUuid(request.getNocAlertID());
        // Both the stored row and its alert must exist; otherwise the MessageError at the end is
        // set.
        if (metadata != null && metadata.getNocAlert() != null) {
            NocAlert.Status status = metadata.getNocAlert().getStatus();
            NocAlertAcknowledgeRequest.Task task = request.getTask();
            switch (status) {
                case INACTIVE:
                    if (task.equals(NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE)) {
                        metadata.getNocAlert().setStatus(NocAlert.Status.RESOLVED, null);
                    }
                    break;
                case ACTIVE:
                    if (task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE)) {
                        // The deadline is in epoch seconds: a timeout of 600 at 1,000,000 s stores
                        // 1,000,600.0, and a null timeout stores no deadline.
                        Long actionTimeoutSeconds = request.getActionTimeoutSeconds();
                        metadata.getNocAlert()
                                .setStatus(NocAlert.Status.ACKNOWLEDGED,
                                actionTimeoutSeconds == null ? null
                                : Double.valueOf(actionTimeoutSeconds.longValue() + System.currentTimeMillis() / 1000L));
                    }
                    break;
                case ACKNOWLEDGED:
                    if (task.equals(NocAlertAcknowledgeRequest.Task.UNACKNOWLEDGE)) {
                        metadata.getNocAlert().setStatus(NocAlert.Status.ACTIVE, null);
                    }
                    break;
                case RESOLVED:
                    if (task.equals(NocAlertAcknowledgeRequest.Task.ACKNOWLEDGE)) {
                        Long actionTimeoutSeconds = request.getActionTimeoutSeconds();
                        metadata.getNocAlert()
                                .setStatus(NocAlert.Status.INACTIVE,
                                actionTimeoutSeconds == null ? null
                                : Double.valueOf(actionTimeoutSeconds.longValue() + System.currentTimeMillis() / 1000L));
                    }
                    break;
                default:
                    break;
            }
            // Saved even when no transition applied, so the result completes only after a write.
            AppServices.getRoomDb().getSummaryDao().save(metadata.getNocAlert());
            result.setResult(null);
            return;
        }
        result.setError(new MessageError("Unable to find alert"));
    }

    private void loadDemoData() {
        // Synchronized on the service, so two getters that find their cache empty load one after
        // the other; the second does not check the first's work and loads again.
        synchronized (this) {
            // The asset name comes from a copy of the global state taken at the start of this
            // load.
            String assetName = GlobalAppState.getInstance().copyState().showAsset;
            DemoDataLoader.DataSource asset = DemoApiService.demoAssetOverride;
            if (asset == null) {
                asset = DemoDataLoader.DataSourceType.forName(assetName);
            }
            if (asset == null) {
                Logger.error("Trying to load demo data for a demo asset that does not exist: " + assetName);
                return;
            }
            // Lazy getters check their cached field again after this returns; a field still empty
            // then is treated as missing and answered with an empty default.
            demoDataLoader.loadDemoData(this, context, asset);
        }
    }

    /**
     * Runs on the main thread: success is reported first, then refreshModels.
     */
    private void onNetworkActionApplied(ApiCallback callback) {
        callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        refreshModels();
    }

    /**
     * Waits one second on the background executor. Each refresh schedules its own run, so several
     * refreshes queue several runs, which commentLock takes in turn.
     */
    private void scheduleCommentSending() {
        Runnable runnable = () -> sendNextPendingComment();
        BackgroundExecutor.get().schedule(runnable, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Recomputes start and length for the stored network action and writes a copy back. Example:
     * ACTIVATE with 3600 s on an action that is not cleared sets start to now, end to start, then
     * adds 3,600,000 ms, giving a duration of 3,600,000. EXTEND with 600 s sets the end to now
     * plus 600,000 ms and keeps the start. Any other action with seconds adds them to the stored
     * end.
     */
    private void applyNetworkAction(SolririaNetworkActionRequest request, ApiCallback callback) {
        SolririaAction action = SolririaRepository.getInstance().getAction(SolririaIdentifier.forNetwork(request.codeid));
        // The state is read once. Activating resets cleared and sets active, CLEAR only sets
        // cleared, and any other action keeps both flags.
        boolean cleared = action.getState().equals(SolririaState.CLEARED);
        boolean active = action.getState().equals(SolririaState.ACTIVE);
        long startTime = action.getStartTime();
        long expiresTime = action.getExpiresTime();
        if (request.action.equals(TakeAction.RE_ACTIVATE) || request.action.equals(TakeAction.ACTIVATE)) {
            // A cleared action keeps its old start time when it is activated again.
            if (!cleared) {
                startTime = System.currentTimeMillis();
            }
            Long expiryTimeFromNowSecOrDurationSec = request.expiryTimeFromNowSecOrDurationSec;
            // The end is reset to the start only for a positive duration, so the seconds added
            // below count from the start.
            if (expiryTimeFromNowSecOrDurationSec != null && expiryTimeFromNowSecOrDurationSec > 0L) {
                expiresTime = startTime;
            }
            cleared = false;
            active = true;
        }
        if (request.expiryTimeFromNowSecOrDurationSec != null) {
            long durationSec;
            if (request.action.equals(TakeAction.EXTEND)) {
                // EXTEND counts from the current time, not from the old end.
                expiresTime = System.currentTimeMillis();
                durationSec = request.expiryTimeFromNowSecOrDurationSec;
            } else {
                durationSec = request.expiryTimeFromNowSecOrDurationSec;
            }
            expiresTime += durationSec * 1000L;
        }
        // CLEAR marks the action cleared but leaves the active flag as computed above.
        boolean nowCleared = request.action.equals(TakeAction.CLEAR) ? true : cleared;
        // The stored value is a length, not an end time: expiry minus start in milliseconds. Only
        // SolririaNetwork instances are written back, and each is stored under a fresh random
        // UUID.
        long duration = expiresTime - startTime;
        if (action instanceof SolririaNetwork) {
            SolririaNetwork network = ((SolririaNetwork) action)
                    .withStartDurationActiveAndCleared(startTime, duration, active, nowCleared);
            new StringBuilder().append("Updating solriria to have start: ").append(startTime).append(" and duration: ")
                    .append(duration);
            SolririaRepository.getInstance().setLabel(network, UUID.randomUUID().toString());
        }
        // The callback may be null. When present it runs on the main thread after the write, about
        // a second after performNetworkAction was called.
        if (callback != null) {
            MainThread.post(() -> onNetworkActionApplied(callback));
        }
    }

    /**
     * Takes the first unsent comment, deletes it and resends it through performAction, whose
     * success calls this method again on the same thread. Java monitors are reentrant, so that
     * nested call does not block and the chain goes on until no unsent comment is left.
     */
    private void sendNextPendingComment() {
        synchronized (commentLock) {
            BreachComment pending = BreachCommentDao.getFirstUnsentComment();
            if (pending == null) {
                return;
            }
            // Deleted before sending because performAction stores a new sent copy under a fresh
            // id; on failure the comment's old id is passed to markPending.
            BreachCommentDao.deleteComment(pending.id);
            performAction(pending.pbid, pending.message, new ApiCallback<BaseSuccess>() {
                // Posted to the main thread, so refreshModels and the listener run there for each
                // sent comment.
                private void onCommentSent(BreachComment comment) {
                    DemoApiService.this.refreshModels();
                    if (DemoApiService.this.listener != null) {
                        DemoApiService.this.listener.onBreachCommentsUpdated(comment.pbid, false);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    Logger.error("Failed to send comment for pbid %s", String.valueOf(pending.pbid));
                    BreachCommentDao.markPending(pending.id);
                }

                @Override
                public void onSuccess(BaseSuccess success) {
                    String.valueOf(pending.pbid);
                    // The next unsent comment is sent before the listener hears about this one,
                    // since the posted notification runs later on the main thread.
                    DemoApiService.this.sendNextPendingComment();
                    MainThread.post(() -> onCommentSent(pending));
                }
            });
        }
    }

    /**
     * Runs on the main thread: success first, then refreshModels, as for network actions.
     */
    private void onSaasActionApplied(ApiCallback callback) {
        callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        refreshModels();
    }

    /**
     * Unlike the network version, EXTEND gets no special case, and every duration is added to the
     * stored or reset end. Example: ACTIVATE with 900 s on an action that is not cleared sets
     * start to now and end to start plus 900,000 ms. CLEAR with no duration keeps start and end
     * and only sets cleared.
     */
    private void applySaasAction(SolririaSaasActionRequest request, TakeAction.TakeActionType actionType,
                                 ApiCallback callback) {
        try {
            SolririaAction action = SolririaRepository.getInstance().getAction(SolririaIdentifier.forSaas(request.getCodeid()));
            boolean cleared = action.getState().equals(SolririaState.CLEARED);
            boolean active = action.getState().equals(SolririaState.ACTIVE);
            long startTime = action.getStartTime();
            long expiresTime = action.getExpiresTime();
            if (actionType.equals(TakeAction.TakeActionType.REACTIVATE)
                    || actionType.equals(TakeAction.TakeActionType.ACTIVATE)) {
                if (!cleared) {
                    startTime = System.currentTimeMillis();
                }
                // With a duration the end restarts at the start. Without one the old end is kept,
                // so the length becomes the old end minus the new start.
                if (request.getDurationSec() != null) {
                    cleared = false;
                    expiresTime = startTime;
                } else {
                    cleared = false;
                }
                active = true;
            }
            long newExpiresTime = request.getDurationSec() != null
                    ? expiresTime + request.getDurationSec().longValue() * 1000L
                    : expiresTime;
            boolean nowCleared = actionType.equals(TakeAction.TakeActionType.CLEAR) ? true : cleared;
            long duration = newExpiresTime - startTime;
            // Only SolririaSaas actions are written back, each under a fresh random UUID.
            if (action instanceof SolririaSaas) {
                SolririaSaas saas = ((SolririaSaas) action)
                        .withStartDurationActiveAndCleared(startTime, duration, active, nowCleared);
                new StringBuilder().append("Updating solriria to have start: ").append(startTime)
                        .append(" and duration: ").append(duration);
                SolririaRepository.getInstance().setLabel(saas, UUID.randomUUID().toString());
            }
            if (callback != null) {
                MainThread.post(() -> onSaasActionApplied(callback));
            }
        } catch (Exception e) {
            Logger.wtf(e);
            callback.onError(ApiError.generic());
        }
    }

    /**
     * Builds a new SaaS action without looking up an existing one and answers as the appliance
     * would: a JSON array holding that action inside a mock successful response. The callback runs
     * on the background executor thread.
     */
    private static void applySaasManualAction(SolririaSaasManualActionRequest request, ApiCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        // duration in minutes, 15 when not given
        long durationMinutes = request.getDuration() == null ? 15L : request.getDuration().longValue();
        // With the default of 15 minutes the expiry lands 900,000 ms after the current time.
        long expiresTime = currentTimeMillis + TimeUnit.MILLISECONDS.convert(durationMinutes, TimeUnit.MINUTES);
        // The inhibitor name has its underscores turned into spaces before capitalizing; the
        // description appends the device name only when a device id is given.
        String inhibitorLabel = AlertUtils.capitalize(request.getInhibitor().replaceAll(Pattern.quote("_"), " "));
        String description = request.getDid() != null
                ? inhibitorLabel + " for " + DeviceStore.getDeviceNameById(request.getDid().longValue())
                : inhibitorLabel;
        String pbid = request.getPbid();
        float score = 0.0F;
        // The score is taken from the linked breach when pbid parses as a number and BreachStore
        // has that breach; a parse failure is logged and the score stays 0.0.
        if (pbid != null && !pbid.isEmpty()) {
            try {
                Breach breach = BreachStore.getBreach(Long.parseLong(pbid));
                if (breach != null) {
                    score = breach.score;
                }
            } catch (Exception e) {
                Logger.wtf(e);
            }
        }
        // A null device id is stored as 0, and the triggerer is always demo-user.
        SolririaSaas saas = new SolririaSaas(UUID.randomUUID().toString(), description,
                request.getDid() == null ? 0L : request.getDid().longValue(),
                "demo-user", expiresTime, currentTimeMillis, inhibitorLabel, null, score, request.getConnector(),
                "Action applying", "Applying action to device", "Action", true, true, false, request.getModel(),
                request.getModeluuid());
        callback.onSuccess(SabreResponse.createMockSuccessfulResponse(
                AppServices.getGson().toJson(new SolririaSaas[]{saas})));
    }

    /**
     * Only the recipients named in the request change. An action other than hold or release saves
     * the email unchanged and still succeeds; a missing email fails with NotFoundError.
     */
    private static void applyEmailAction(String emailId, ImmediateResult result, EmailActionRequest request) {
        EmailDetailedInfo info = AppServices.getRoomDb().getGroupDao().getEmailDetails(emailId);
        if (info == null) {
            result.setError(new NotFoundError("Cannot find email with ID: " + emailId));
            return;
        }
        // Compared against the raw action string, so the match is exact and case-sensitive.
        if (request.getActionRaw().equals("hold")) {
            info = info.withUpdatedRecipientsStatus(request.getRecipients(), EmailInfo.RecipientStatus.HELD);
        } else if (request.getActionRaw().equals("release")) {
            info = info.withUpdatedRecipientsStatus(request.getRecipients(), EmailInfo.RecipientStatus.RELEASED);
        }
        AppServices.getRoomDb().getGroupDao().saveEmails(Collections.singletonList(info));
        result.setResult(null);
    }

    /**
     * Answers with the news item alone, without its local metadata. An unknown id fails with
     * NotFoundError.
     */
    private static void loadNewsItem(long newsId, ImmediateResult result) {
        NewsItemAndLocalMeta item = AppServices.getRoomDb().getThreatDao().findById(newsId);
        if (item == null) {
            result.setError(new NotFoundError("Not found!"));
            return;
        }
        result.setResult(item.getNewsItem());
    }

    @WorkerThread
    private void updateIncidentGroupStatus(String groupId) {
        IncidentGroup group = AppServices.getRoomDb().getAppStateDaoHelper().getIncidentGroup(groupId);
        if (group == null) {
            Logger.warn("Couldn't find incident group to update: " + groupId);
            return;
        }
        IncidentEventList events = IncidentRepository.getIncidentsByGroupId(AppServices.getGson(), groupId);
        IncidentGroup updatedGroup = group.withUpdatedStatus(events.isAllAcknowledged(), events.isAllPinned());
        AppServices.getRoomDb().getAppStateDaoHelper().saveIncidentGroups(updatedGroup);
    }

    @WorkerThread
    private void updateIncidentGroupsForEvents(String[] eventIds) {
        IncidentEventList events = IncidentRepository.getIncidentsByIds(AppServices.getGson(), eventIds);
        Set<String> groupIds = new HashSet<>();
        groupIds.addAll(events.incidents.stream().map(IncidentEvent::getGroupID).collect(Collectors.toList()));
        for (String groupId : groupIds) {
            updateIncidentGroupStatus(groupId);
        }
    }

    /**
     * The stored group as the appliance answers it: a JSON array holding the group, empty when
     * the demo has no such group.
     */
    @WorkerThread
    private static void loadIncidentGroup(String groupId, ApiCallback callback) {
        IncidentGroup group = AppServices.getRoomDb().getAppStateDaoHelper().getIncidentGroup(groupId);
        IncidentGroup[] groups = group == null ? new IncidentGroup[0] : new IncidentGroup[]{group};
        callback.onSuccess(SabreResponse.createMockSuccessfulResponse(AppServices.getGson().toJson(groups)));
    }

    /** The group's stored events as the appliance answers them: a JSON array. */
    @WorkerThread
    private static void loadGroupIncidentEvents(String groupId, ApiCallback callback) {
        IncidentEventList events = IncidentRepository.getIncidentsByGroupId(AppServices.getGson(), groupId);
        callback.onSuccess(SabreResponse.createMockSuccessfulResponse(AppServices.getGson().toJson(events.incidents)));
    }

    /**
     * Fetches every match from the DAO, then slices in memory three at a time. Page 0 takes items
     * 0 to 2; with 7 matches page 2 holds only item 6 and reports no more pages. A full page
     * reports more even when nothing follows, so with 6 matches page 1 says more and page 2 comes
     * back empty.
     */
    private static void loadNewsPage(NewsItemsSearchRequest request, int page, ImmediateResult result) {
        NewsItemRepository newsItemDao = AppServices.getRoomDb().getThreatDao();
        FilterSettings filterSettings = request.getFilterSettings();
        String searchQuery = request.getSearchQuery();
        List<NewsItem> items = newsItemDao.findMatching(request).stream()
                .map(meta -> toNewsItem(meta))
                .collect(Collectors.toList());
        // pages hold three news items
        int index = page * 3;
        int end = Math.min(index + 3, items.size());
        List<NewsItem> pageItems = new ArrayList<>();
        for (; index < end; index++) {
            pageItems.add(items.get(index));
        }
        result.setResult(new PagedAdapterWrapper.PageDataResponse<>(page, pageItems, pageItems.size() == 3));
    }

    /**
     * With no id every PTN since the given time is returned. With an id the result is that PTN
     * alone or an empty list, never an error.
     */
    private static void loadPTNs(String ptnId, Long time, ImmediateResult result) {
        if (ptnId == null) {
            result.setResult(AppServices.getRoomDb().getUsageDao().getPtnsSince(time));
            return;
        }
        PTNAndMetadata metadata = AppServices.getRoomDb().getUsageDao().getPtnWithMetadata(ptnId);
        if (metadata != null && metadata.getPtn() != null) {
            result.setResult(Collections.singletonList(metadata.getPtn()));
        } else {
            result.setResult(new ArrayList<>());
        }
    }

    /**
     * Reached from getNotifications: demo data is reloaded, then the callback fails with
     * DemoError.
     */
    private void unsupportedGetModels(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getAlertDetails, with the same reload and DemoError failure.
     */
    private void unsupportedGetDeviceEvents(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getIncidentSummary.
     */
    private void unsupportedGetDeviceNotes(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getEventsInRange.
     */
    private void unsupportedGetModelBreachHistory(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getDeviceStatus.
     */
    private void unsupportedGetSimilarDevices(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getIncidentById.
     */
    private void unsupportedGetDeviceSummary(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Loads one breach's details from the asset named by showAsset into local stores. The callback
     * then gets a DemoError in every case, because the finally block runs after a load, a missing
     * asset or an exception.
     */
    private void loadBreachDetails(long pbid, ApiCallback callback) {
        String assetName = GlobalAppState.getInstance().copyState().showAsset;
        try {
            DemoDataLoader.DataSource asset = DemoDataLoader.DataSourceType.forName(assetName);
            if (asset == null) {
                Logger.error("Trying to load demo data for a demo asset that does not exist: " + assetName);
            } else {
                demoDataLoader.loadBreachDetailsForPbid(this, context, asset, pbid);
            }
        } finally {
            callback.onError(new DemoError());
        }
    }

    /**
     * Reached from getEventById.
     */
    private void unsupportedGetDevice(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Returns a copy, so a caller can change the list without touching the cache. A second miss
     * after loading gives an empty list rather than an error.
     */
    private void loadEmailActionsTaken(ImmediateResult result) {
        if (!emailActionsTaken.isPresent()) {
            loadDemoData();
            if (!emailActionsTaken.isPresent()) {
                Logger.error("Email action taken definitions were not loaded! Returning empty definitions list!");
                result.setResult(new ArrayList<>());
                return;
            }
        }
        result.setResult(new ArrayList<>(emailActionsTaken.get()));
    }

    /**
     * Unlike the lazy getters, this always reloads demo data before reading the page. A missing
     * campaign fails with NotFoundError.
     */
    private void loadCampaignPage(String campaignId, int page, int pageSize, ImmediateResult result) {
        loadDemoData();
        // Arguments go to getPage as page size first and page number second.
        CampaignPage campaignPage = AppServices.getRoomDb().getAlertDao().getPage(campaignId, pageSize, page);
        if (campaignPage == null) {
            result.setError(new NotFoundError("Cannot find campaign with ID: " + campaignId));
            return;
        }
        result.setResult(campaignPage);
    }

    // Fills a missing graph with random entries covering the last week
    private static void addRandomGraphStats(
            LinkedTreeMap<String, Map<String, EmailDashboardInfo.EmailGraphEntry>> graphStats, String key) {
        if (!graphStats.containsKey(key)) {
            Random random = new Random();
            Map<String, EmailDashboardInfo.EmailGraphEntry> entries = new LinkedHashMap<>();
            long timestamp = 0L;
            int count = 0;
            // 29 entries start seven days back, each 20855172 ms after the last, so the 29th lands
            // 28 steps or 583,944,816 ms after the first.
            for (int index = 0; index < 29; index++) {
                // The starting timestamp is set on the first pass only.
                if (timestamp == 0L) {
                    timestamp = new DateTime(System.currentTimeMillis()).minusDays(7).getMillis();
                }
                // The count walks up or down by 0 to 2 each step and is clamped at 0, so a run
                // such as 0, 2, 1, 0, 0 is possible.
                if (random.nextBoolean()) {
                    count += random.nextInt(3);
                } else {
                    count -= random.nextInt(3);
                }
                if (count < 0) {
                    count = 0;
                }
                // A value from 0 to 3 goes into the entry's last field; the three middle fields
                // are always 0.
                int nextInt = random.nextInt(4);
                // Keyed by the timestamp as a string, so the map keeps the entries in time order.
                entries.put(String.valueOf(timestamp),
                        new EmailDashboardInfo.EmailGraphEntry(timestamp, count, 0, 0, 0, nextInt));
                timestamp += 20855172L;
            }
            graphStats.put(key, entries);
        }
    }

    /**
     * With no keys the first three graph keys in stored order are used. Requested keys are copied
     * from the stored stats, and each requested key the demo lacks gets a random week of data.
     * Example: keys [a, z] with only a stored returns a as stored and a random z.
     */
    private void loadEmailDashboard(ImmediateResult result, List<String> graphKeys) {
        boolean present = emailDashboard.isPresent();
        int index = 0;
        if (!present) {
            loadDemoData();
            if (!emailDashboard.isPresent()) {
                Logger.error("Email dashboard data was not loaded! Returning empty dashboard summary!");
                result.setResult(new EmailDashboardInfo());
                return;
            }
        }
        EmailDashboardInfo info = emailDashboard.get();
        if (graphKeys == null) {
            String[] keys = info.getGraphStats().keySet().toArray(new String[0]);
            ArrayList<String> defaultKeys = new ArrayList<>();
            // Fewer than three stored graphs gives all of them; none gives an empty key list and
            // so a dashboard with no graphs.
            for (; index < 3 && index < keys.length; index++) {
                defaultKeys.add(keys[index]);
            }
            graphKeys = defaultKeys;
        }
        LinkedTreeMap<String, Map<String, EmailDashboardInfo.EmailGraphEntry>> graphStats = new LinkedTreeMap<>();
        for (Map.Entry<String, Map<String, EmailDashboardInfo.EmailGraphEntry>> entry
                : info.getGraphStats().entrySet()) {
            if (graphKeys.contains(entry.getKey())) {
                graphStats.put(entry.getKey(), entry.getValue());
            }
        }
        // The random entries are made on each call, so a missing graph looks different every time
        // it is requested.
        graphKeys.forEach((Consumer<String>) key -> addRandomGraphStats(graphStats, key));
        result.setResult(info.withGraphStats(graphStats));
    }

    private static void loadEmailDetails(String emailId, ImmediateResult result) {
        try {
            result.setResult(AppServices.getRoomDb().getGroupDao().getEmailDetails(emailId));
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    /**
     * Sender, header-from and recipient address fields autocomplete addresses, the three matching
     * domain fields go to searchAddresses, and any other field gives an empty list. Database
     * failures become MessageError.
     */
    private static void loadEmailFieldSuggestions(String field, ImmediateResult result, String query) {
        try {
            String[] addressFields = {"trans_q_envelope_sender", "trans_q_header_from_email", "rcpt_q_rcpt_to"};
            String[] domainFields = {"trans_q_envelope_domain", "trans_q_header_from_domain", "rcpt_q_rcpt_to_domain"};
            if (ArrayUtils.contains(addressFields, field)) {
                result.setResult(AppServices.getRoomDb().getGroupDao().autocompleteAddresses(query));
                return;
            }
            if (ArrayUtils.contains(domainFields, field)) {
                result.setResult(AppServices.getRoomDb().getGroupDao().searchAddresses(query));
                return;
            }
            result.setResult(new ArrayList<>());
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    /**
     * A second miss after loading gives an empty list, with no log line; a hit returns a copy of
     * the cached list.
     */
    private void loadEmailFilters(ImmediateResult result) {
        if (!emailFilters.isPresent()) {
            loadDemoData();
            if (!emailFilters.isPresent()) {
                result.setResult(new ArrayList<>());
                return;
            }
        }
        result.setResult(new ArrayList<>(emailFilters.get()));
    }

    /**
     * Each stored email is reduced to its summary. More pages are reported only when the page
     * comes back exactly full, such as 20 results at 20 per page.
     */
    private static void runEmailSearch(EmailSearchQueryRequest request, ImmediateResult result) {
        try {
            List<EmailSummaryInfo> emails = AppServices.getRoomDb().getGroupDao().searchEmails(request).stream()
                    .map(EmailDetailedInfo::toSummaryInfo)
                    .collect(Collectors.toList());
            result.setResult(new PagedAdapterWrapper.PageDataResponse<>(request.getPage(), emails,
                    emails.size() == request.getItemsPerPage()));
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e.getMessage(), e));
        }
    }

    /**
     * Like the other lazy getters: reload once on a miss, log and answer an empty list if still
     * missing, otherwise return a copy.
     */
    private void loadEmailTags(ImmediateResult result) {
        if (!emailTags.isPresent()) {
            loadDemoData();
            if (!emailTags.isPresent()) {
                Logger.error("Email tags definitions were not loaded! Returning empty definitions list!");
                result.setResult(new ArrayList<>());
                return;
            }
        }
        result.setResult(new ArrayList<>(emailTags.get()));
    }

    private void unsupportedGetModelDetails(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    private void unsupportedGetSaasDetails(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getTimeline.
     */
    private void unsupportedGetConnectionHistory(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    private void unsupportedGetSaasEvents(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getServerStatus.
     */
    private void unsupportedGetStatus(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * A second miss gives an empty MitreTacticsSummary rather than an error; a hit returns the
     * cached object itself, not a copy.
     */
    private void loadMitreTacticsSummary(ImmediateResult result) {
        if (!mitreTacticsSummary.isPresent()) {
            loadDemoData();
            if (!mitreTacticsSummary.isPresent()) {
                Logger.error("Mitre tactics summary were not loaded! Returning empty definitions list!");
                result.setResult(new MitreTacticsSummary());
                return;
            }
        }
        result.setResult(mitreTacticsSummary.get());
    }

    /**
     * Reached from getAlertsForDevice.
     */
    private void unsupportedGetDeviceConnections(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Reached from getDeviceDetails.
     */
    private void unsupportedGetDeviceTags(ApiCallback callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    /**
     * Wraps every stored NOC alert, whatever its status.
     */
    private static void loadZensaVex(ImmediateResult result) {
        List<NocAlert> alerts = AppServices.getRoomDb().getSummaryDao().getAllAlerts();
        result.setResult(new ZensaVexResponse(alerts));
    }

    /**
     * Collects every recipient's address, so each recipient of the email ends as HELD.
     */
    private static EmailDetailedInfo withAllRecipientsHeld(EmailDetailedInfo info) {
        return info.withUpdatedRecipientsStatus(info.getRecipients().stream().map(EmailRecipientInfoBase::getToAddress)
                .collect(Collectors.toList()), EmailInfo.RecipientStatus.HELD);
    }

    /**
     * host and time are ignored. The lookup runs on the background executor and the result is
     * returned before it completes.
     */
    @Override
    public PendingResult<EmailDetailedInfo> getEmailDetailedInfo(String host, String emailId, @Nullable Long time) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadEmailDetails(emailId, result));
        return result;
    }

    /**
     * The lookup is scheduled 300 ms later and host is ignored.
     */
    @Override
    public PendingResult<List<String>> getEmailAddresses(String host, String field, String query) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().schedule(() -> {
            loadEmailFieldSuggestions(field, result, query);
        }, 300L, TimeUnit.MILLISECONDS);
        return result;
    }

    /**
     * Success is reported before anything is stored. The comment's uuid is set to each event id in
     * turn and stored once per id with the full id list, so ids [e1, e2] store two rows and the
     * listener hears only of e2. An empty list stores nothing and reports the comment's existing
     * uuid.
     */
    @Override
    public void addIncidentComment(@NotNull IncidentComment comment, List<String> eventIds,
                                    ApiCallback<BaseSuccess> callback) {
        if (callback != null) {
            callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        }
        comment.sent = true;
        Iterator<String> iterator = eventIds.iterator();
        while (iterator.hasNext()) {
            comment.uuid = iterator.next();
            IncidentCommentDao.storeSentComment(comment, eventIds.toArray(new String[0]));
        }
        AppEventListener listener = this.listener;
        if (listener != null) {
            listener.onIncidentCommentsUpdated(new String[]{comment.uuid}, false);
        }
    }

    /**
     * host is ignored; the search runs on the background executor.
     */
    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> searchEmails(String host,
                                                                                       EmailSearchQueryRequest request) {
        new StringBuilder().append("Email search request: ").append(AppServices.getGson().toJson(request));
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> runEmailSearch(request, result));
        return result;
    }

    @Override
    public PendingResult<List<EmailTag>> getEmailTags(String host) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadEmailTags(result));
        return result;
    }

    /**
     * Writes the demo server info into global state on the calling thread and returns a future
     * that is already complete, so chained steps run at once.
     */
    @Override
    public CompletableFuture<Void> pullSabreTime() {
        GlobalAppState.getInstance().update(DemoApiService::applyDemoServerTime);
        CompletableFuture<Void> future = new CompletableFuture<>();
        future.complete(null);
        return future;
    }

    @Override
    public PendingResult<MitreTacticsSummary> getMitreTacticsSummary() {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadMitreTacticsSummary(result));
        return result;
    }

    @Override
    public PendingResult<List<EmailAPIFilter>> getEmailApiFilters(String host) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadEmailFilters(result));
        return result;
    }

    @Override
    public PendingResult<ZensaVexResponse> getZensaVex() {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadZensaVex(result));
        return result;
    }

    /**
     * Each call reloads demo data inside loadCampaignPage before the page is read.
     */
    @Override
    public PendingResult<CampaignPage> getCampaignPage(String host, String campaignId, int page, int pageSize) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadCampaignPage(campaignId, page, pageSize, result));
        return result;
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> searchNewsItems(NewsItemsSearchRequest request,
                                                                                  int page) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadNewsPage(request, page, result));
        return result;
    }

    /**
     * Matches come from DeviceStore.searchDevices on the background executor.
     */
    @Override
    public PendingResult<List<DeviceAutocompleteMatch>> searchDeviceAutocomplete(String query) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadDeviceMatches(result, query));
        return result;
    }

    /**
     * The action type is parsed on the calling thread; the change is applied 1 s later on the
     * background executor.
     */
    @Override
    public void performSaasAction(SolririaSaasActionRequest request, ApiCallback<BaseSuccess> callback) {
        TakeAction.TakeActionType actionType =
                TakeAction.TakeActionType.fromValue(request.getActionType());
        TakeAction.TakeActionType.stateFor(actionType).toString();
        BackgroundExecutor.get().schedule(() -> {
            applySaasAction(request, actionType, callback);
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Completes before returning, with a snapshot of the map copied under its lock.
     */
    @Override
    public PendingResult<List<AIAInvestigation>> getAIAInvestigations() {
        ImmediateResult result = new ImmediateResult<>();
        ArrayList<AIAInvestigation> investigationList;
        synchronized (investigations) {
            investigationList = new ArrayList<>(investigations.values());
        }
        result.setResult(investigationList);
        return result;
    }

    /**
     * Fails at once with DemoError; no lookup happens.
     */
    @Override
    public PendingResult<List<JsonElement>> getDevicesByIds(String[] uuids) {
        ImmediateResult<List<JsonElement>> result = new ImmediateResult<>();
        result.setError(new DemoError());
        return result;
    }

    /**
     * Starts a demo data reload in the background and answers an empty list at once, before that
     * reload finishes.
     */
    @Override
    public PendingResult<List<JsonElement>> getEventsByIds(long[] pbids, boolean full) {
        BackgroundExecutor.get().execute(() -> refreshInBackground());
        Logger.error("Getting breaches not implemented in DEMO mode");
        ImmediateResult<List<JsonElement>> result = new ImmediateResult<>();
        result.setResult(new ArrayList<>());
        return result;
    }

    /**
     * Creates an investigation already marked finished, with times in seconds: an investigation
     * time of 1,500,000 ms is stored as 1500. It is kept by id and returned already complete.
     */
    @Override
    public PendingResult<AIAInvestigation> launchAIAInvestigation(AIAInvestigationLaunchRequest request) {
        AIAInvestigation investigation = new AIAInvestigation(UUID.randomUUID().toString(),
                System.currentTimeMillis() / 1000L, request.getInvestigationTime() / 1000L,
                Long.valueOf(request.getDeviceID()), "finished", "demo", UUID.randomUUID().toString(), null, null,
                new ArrayList());
        investigations.put(investigation.getInvestigationId(), investigation);
        return ImmediateResult.fromValue(investigation);
    }

    /**
     * All arguments are ignored; the background task reloads demo data and fails with DemoError.
     */
    @Override
    public void getBreaches(long time, float minScore, float maxScore, @Nullable Long deviceId,
                               @Nullable String model, ApiCallback<SabreResponse> callback) {
        Logger.error("updating breaches not implemented in DEMO mode");
        BackgroundExecutor.get().execute(() -> unsupportedUpdateBreaches(callback));
    }

    @Override
    public PendingResult<List<EmailActionTakenInfo>> getEmailActionsTaken(String host) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadEmailActionsTaken(result));
        return result;
    }

    /**
     * A missing PTN ends as NotFoundError on the returned result.
     */
    @Override
    public PendingResult<Void> setPtnDismissed(String ptnId, PTNSetDismissedAction action) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> setPTNDismissedInBackground(ptnId, result, action));
        return result;
    }

    /**
     * The release runs 500 ms later on the background executor; host is ignored.
     */
    @Override
    public PendingResult<EmailCampaignActionReleaseResponse> releaseEmailCampaign(String host, String campaignId) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().schedule(() -> {
            releaseCampaignEmails(campaignId, result);
        }, 500L, TimeUnit.MILLISECONDS);
        return result;
    }

    /**
     * Creates a new network action from the JSON rather than looking an existing one up.
     */
    @Override
    public PendingResult<SolririaIdentifier> getSolririaIdentifier(JsonObject json) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> createNetworkActionFromJson(json, result));
        return result;
    }

    /**
     * super runs first on the calling thread; the local acknowledgement follows 1 s later.
     */
    @Override
    public void logRequestIds(boolean acknowledged, long[] pbids, ApiCallback<BaseSuccess> callback) {
        super.logRequestIds(acknowledged, pbids, callback);
        BackgroundExecutor.get().schedule(() -> {
            acknowledgeBreachesDelayed(pbids, acknowledged, callback);
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The details are loaded in the background, and the callback then always fails with DemoError.
     */
    @Override
    public void getBreachById(long pbid, ApiCallback<SabreResponse> callback) {
        new StringBuilder().append("Breach details requested for pbid: ").append(pbid);
        BackgroundExecutor.get().execute(() -> loadBreachDetails(pbid, callback));
    }

    /**
     * The hold runs 500 ms later on the background executor; host is ignored.
     */
    @Override
    public PendingResult<EmailCampaignActionHoldResponse> holdEmailCampaign(String host, String campaignId) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().schedule(() -> {
            holdCampaignEmails(result, campaignId);
        }, 500L, TimeUnit.MILLISECONDS);
        return result;
    }

    @Override
    public PendingResult<List<PTN>> getPtns(@Nullable Long time, @Nullable String ptnId) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadPTNs(ptnId, time, result));
        return result;
    }

    /**
     * The change runs 300 ms later on the background executor; host is ignored.
     */
    @Override
    public PendingResult<Void> performEmailAction(String host, String emailId, EmailActionRequest request) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().schedule(() -> {
            applyEmailAction(emailId, result, request);
        }, 300L, TimeUnit.MILLISECONDS);
        return result;
    }

    /**
     * Stores the message as an already sent comment under a random uuid and reports success on the
     * caller's thread. sendNextPendingComment needs that synchronous success to move on to the
     * next comment.
     */
    @Override
    public void performAction(long pbid, String message, ApiCallback<BaseSuccess> callback) {
        super.performAction(pbid, message, callback);
        String.valueOf(pbid);
        // The comment author is the username of a newly registered AppState.
        AppState profile = new AppState().register();
        BreachComment comment = new BreachComment(pbid, message, profile.username);
        comment.sent = true;
        BreachCommentDao.insertSentComment(comment, AlertUtils.randomUuid().toString());
        if (callback != null) {
            callback.onSuccess(new BaseSuccess(Boolean.TRUE));
        }
    }

    @Override
    public PendingResult<Void> acknowledgeZensaVex(NocAlertAcknowledgeRequest request) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> acknowledgeNocAlertInBackground(request, result));
        return result;
    }

    /**
     * Returns the same canned response for any request, already complete: one list entry whose
     * text holds a {0} placeholder paired with one replacement, and a single list addition.
     */
    @Override
    public PendingResult<AgeLearningExceptionStartResponse> startAgeLearningException(AgeLearningExceptionStartRequest request) {
        List<AgeLearningExceptionStartResponse.ListToAddToInformation> lists = new ArrayList<>();
        lists.add(new AgeLearningExceptionStartResponse.ListToAddToInformation(
                "The sender address will be added to the list {0}",
                Arrays.asList(new AgeLearningExceptionStartResponse.StringReplacement[]{
                        new AgeLearningExceptionStartResponse.StringReplacement("text", "exceptions")}),
                new AgeLearningExceptionStartResponse.ListToAddToInformation.Explanation(
                        "The models will now treat the sender as if all content is normal and permitted.",
                        new ArrayList()),
                Collections.singletonList(
                        new AgeLearningExceptionStartResponse.ListToAddToInformation.ListAddition("exceptions", "foo")),
                null));
        return ImmediateResult.fromValue(new AgeLearningExceptionStartResponse(
                new AgeLearningExceptionStartResponse.BaseInformation(
                        "Actions will no longer be taken against similar emails.", new ArrayList()),
                lists));
    }

    /**
     * Removes an investigation by id under the map's lock; an unknown id changes nothing and still
     * completes.
     */
    @Override
    public PendingResult<Void> deleteIncident(String investigationId) {
        synchronized (investigations) {
            investigations.remove(investigationId);
        }
        return ImmediateResult.fromValue(null);
    }

    /**
     * Scheduled 500 ms later; a null graphKeys falls back to the first three stored graphs.
     */
    @Override
    public PendingResult<EmailDashboardInfo> getEmailDashboard(String host, @Nullable List<String> graphKeys) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().schedule(() -> {
            loadEmailDashboard(result, graphKeys);
        }, 500L, TimeUnit.MILLISECONDS);
        return result;
    }

    /**
     * The device id is ignored: the result holds every available inhibitor identifier and is
     * complete before returning.
     */
    @Override
    public PendingResult<String[]> getDeviceInhibitors(Long did) {
        ImmediateResult result = new ImmediateResult<>();
        result.setResult(Arrays.stream(NetworkInhibitor.getAllAvailableNetworkInhibitors())
                .map(NetworkInhibitor::getIdentifier).toArray(size -> newStringArray(size)));
        return result;
    }

    @Override
    public PendingResult<NewsItem> getNewsItem(long newsId) {
        ImmediateResult result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadNewsItem(newsId, result));
        return result;
    }

    /**
     * The action is applied 1 s later on the background executor.
     */
    @Override
    public void performNetworkAction(SolririaNetworkActionRequest request, ApiCallback<BaseSuccess> callback) {
        request.state().toString();
        BackgroundExecutor.get().schedule(() -> {
            applyNetworkAction(request, callback);
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Exact, case-sensitive comparison of identifiers.
     */
    private static boolean hasIdentifier(String identifier, NetworkInhibitor inhibitor) {
        return inhibitor.getIdentifier().equals(identifier);
    }

    /**
     * Submits the group recomputation to the background executor from updateIncidentStatus's
     * completion runnable.
     */
    private void schedulePinGroupUpdate(String[] eventIds, ApiCallback callback) {
        BackgroundExecutor.get().execute(() -> updateGroupsAfterPin(eventIds, callback));
    }

    /**
     * Passes null for the acknowledged argument and the pinned flag as given.
     */
    private void pinIncidentEventsInBackground(String[] eventIds, boolean pinned, ApiCallback callback) {
        IncidentRepository.updateIncidentStatus(eventIds, null, pinned, () -> schedulePinGroupUpdate(eventIds, callback));
    }

    private void scheduleAcknowledgeGroupUpdate(String[] eventIds, ApiCallback callback) {
        BackgroundExecutor.get().execute(() -> updateGroupsAfterAcknowledge(eventIds, callback));
    }

    /**
     * Passes the acknowledged flag and null for the pinned argument, then recomputes groups
     * through the completion runnable.
     */
    private void acknowledgeIncidentEventsInBackground(String[] eventIds, boolean acknowledged, ApiCallback callback) {
        IncidentRepository.updateIncidentStatus(eventIds, acknowledged, null, () -> scheduleAcknowledgeGroupUpdate(eventIds, callback));
    }

    private static void loadDeviceMatches(ImmediateResult result, String query) {
        result.setResult(DeviceStore.searchDevices(query));
    }

    private static NewsItem toNewsItem(NewsItemAndLocalMeta meta) {
        return meta.getNewsItem();
    }

    private static String[] newStringArray(int size) {
        return new String[size];
    }

    private void refreshInBackground() {
        setAutoRefresh(Boolean.TRUE);
    }

    /**
     * Goes down the acknowledge path: the boolean becomes the events' acknowledged value, then the
     * affected groups are recomputed.
     */
    @Override
    public void setEmailsRead(boolean acknowledged, String[] eventIds, ApiCallback<BaseSuccess> callback) {
        BackgroundExecutor.get().execute(() -> acknowledgeIncidentEventsInBackground(eventIds, acknowledged, callback));
    }

    /**
     * true once demo data or a caller has set the filters, false again after a null is set.
     */
    public boolean hasEmailFilters() {
        return emailFilters.isPresent();
    }

    public boolean hasEmailActionsTaken() {
        return emailActionsTaken.isPresent();
    }

    public boolean hasEmailDashboard() {
        return emailDashboard.isPresent();
    }

    public boolean hasEmailTags() {
        return emailTags.isPresent();
    }

    @Override
    public void getIncidentById(long did, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDeviceSummary(callback));
    }

    public boolean hasMitreTacticsSummary() {
        return mitreTacticsSummary.isPresent();
    }

    @Override
    public void getIncidentEvent(String host, String modelId, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetModelDetails(callback));
    }

    @Override
    public void getEventById(long did, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDevice(callback));
    }

    @Override
    public void getDeviceDetails(@NotNull Long did, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDeviceTags(callback));
    }

    /**
     * Does nothing; tasks already submitted to the executor are not tracked here.
     */
    @Override
    public void cancelRequests() {}

    /**
     * A null list resets the cache to empty, so the next getter reloads demo data.
     */
    public void setEmailFilters(List<EmailAPIFilter> filters) {
        emailFilters = Optional.ofNullable(filters);
    }

    @Override
    public void performSaasManualAction(SolririaSaasManualActionRequest request, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> applySaasManualAction(request, callback));
    }

    public void setEmailActionsTaken(List<EmailActionTakenInfo> actions) {
        emailActionsTaken = Optional.ofNullable(actions);
    }

    /**
     * Completes at once with null; nothing is stored.
     */
    @Override
    public PendingResult<Void> confirmAgeLearningException(AgeLearningExceptionConfirmRequest request) {
        return ImmediateResult.fromValue(null);
    }

    public void setEmailDashboard(EmailDashboardInfo info) {
        emailDashboard = Optional.ofNullable(info);
    }

    public void setEmailTags(List<EmailTag> tags) {
        emailTags = Optional.ofNullable(tags);
    }

    public void setMitreTacticsSummary(MitreTacticsSummary summary) {
        mitreTacticsSummary = Optional.ofNullable(summary);
    }

    @Override
    public void getTimeline(@Nullable Long did, long from, long to, String filter,
                                     ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetConnectionHistory(callback));
    }

    @Override
    public void getEventsInRange(Long did, Long from, Long to, String filter,
                                      ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetModelBreachHistory(callback));
    }

    /**
     * Only sends queued comments; demo data is not reloaded here.
     */
    @Override
    public void refresh() {
        scheduleCommentSending();
    }

    /**
     * The force flag is ignored: every call reloads demo data synchronously on the calling thread.
     */
    @Override
    public void setAutoRefresh(Boolean force) {
        loadDemoData();
    }

    /**
     * Pins or unpins the events in the background, then recomputes their groups.
     */
    @Override
    public void setEmailsFlagged(boolean pinned, String[] eventIds, ApiCallback<BaseSuccess> callback) {
        BackgroundExecutor.get().execute(() -> pinIncidentEventsInBackground(eventIds, pinned, callback));
    }

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void performFirewallAction(SolririaFirewallActionRequest request, ApiCallback<BaseSuccess> callback) {}

    /**
     * Completes at once with null.
     */
    @Override
    public PendingResult<Void> clearNotifications() {
        return ImmediateResult.fromValue(null);
    }

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void dismissCampaign(String token, ApiCallback<BaseSuccess> callback) {}

    @Override
    public void getDeviceStatus(@NotNull Long did, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetSimilarDevices(callback));
    }

    /**
     * Unlike the other unsupported calls, this reloads and fails on the calling thread.
     */
    @Override
    public void getAlerts(ApiCallback<SabreResponse> callback) {
        setAutoRefresh(Boolean.TRUE);
        callback.onError(new DemoError());
    }

    @Override
    public void getServerStatus(ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetStatus(callback));
    }

    @Override
    public void getIncidentSummary(@NotNull Long did, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDeviceNotes(callback));
    }

    @Override
    public void getAlertsForDevice(Long did, Long from, Long to, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDeviceConnections(callback));
    }

    @Override
    public void onEventSelected(String codeId, SolririaState state) {
        super.onEventSelected(codeId, state);
    }

    @Override
    public void getNotifications(ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetModels(callback));
    }

    /**
     * Only calls cancel; cached data and investigations stay in this instance.
     */
    @Override
    public void logout() {
        cancel();
    }

    @Override
    public void getAlertDetails(Long did, Long from, Long to, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedGetDeviceEvents(callback));
    }

    /**
     * uuid is ignored; the group is looked up by groupId alone.
     */
    @Override
    public void getIncidentGroup(String groupId, String uuid, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> loadIncidentGroup(groupId, callback));
    }

    /**
     * Answers with the group's stored events as a JSON array; uuid is ignored and nothing is
     * changed.
     */
    @Override
    public void setIncidentStatus(String groupId, String uuid, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> loadGroupIncidentEvents(groupId, callback));
    }

    @Override
    public void getSolririaStatus(long eventId, ApiCallback<SabreResponse> callback) {
        // the session asks for breach details under this name, as on IRIS
        getBreachById(eventId, callback);
    }

    /**
     * Reloads demo data and fails with DemoError in the background.
     */
    @Override
    public void getSolririaSaasSince(@NotNull Long sinceDate, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedUpdateBreaches(callback));
    }

    @Override
    public void setIncidentComment(String comment, String trackerId, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedUpdateBreaches(callback));
    }

    /**
     * Every argument is ignored; the callback fails with DemoError after a reload.
     */
    @Override
    public void updateSolririaRisk(long eventId, float threshold, float currentScore, @Nullable Long endTime,
                                   @Nullable String reason, ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedUpdateBreaches(callback));
    }

    /**
     * Answers with getDeviceInhibitors, so the result is the same list of inhibitor identifiers
     * for any device.
     */
    @Override
    public PendingResult<String[]> getIncidentIds(Long deviceId) {
        return getDeviceInhibitors(deviceId);
    }

    /**
     * Reloads demo data and fails with DemoError in the background.
     */
    @Override
    public void fetchSabreResponse(ApiCallback<SabreResponse> callback) {
        BackgroundExecutor.get().execute(() -> unsupportedUpdateBreaches(callback));
    }
}
