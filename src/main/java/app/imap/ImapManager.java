/*
 * Implements the API client for an IMAP mailbox: most API calls do nothing, log, or return a
 * failed result, and the real work is syncing INBOX into the app. IdleTask runs restartSession,
 * which checks whether the server supports IDLE, opens a session, compares the folder's
 * UIDVALIDITY with the stored one, and then IDLEs or fetches messages above highestUid. Each
 * message's content is fetched separately and queued in pendingMessages. A background processor
 * hands them to the listener in batches and persists the highest UID and validity. The callbacks
 * share session, highestUid, seenUids and retryCount.
 */
package app.imap;

import network.api.AppEventListener;
import network.api.BaseApiClient;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.cyrolia.SolririaState;
import app.api.request.ApiCallback;
import app.api.request.ResultList;
import executors.BackgroundExecutor;
import app.logging.Logger;
import app.state.AppState;
import app.state.GlobalAppState;

import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.epoxy.SolririaRepository;

import errors.MessageError;
import errors.NotImplementedError;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.json.DeviceAutocompleteMatch;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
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
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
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
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.SignedMessage;
import com.zallenia.zallenia.utilities.NetworkUtils;
import com.libmailcore.IMAPCapabilityOperation;
import com.libmailcore.IMAPFetchContentOperation;
import com.libmailcore.IMAPFetchMessagesOperation;
import com.libmailcore.IMAPFolderInfoOperation;
import com.libmailcore.IMAPMessage;
import com.libmailcore.IMAPOperation;
import com.libmailcore.IMAPSession;
import com.libmailcore.IndexSet;
import com.libmailcore.MailException;
import com.libmailcore.MessageParser;
import com.libmailcore.OperationCallback;
import com.libmailcore.Range;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import ui.FilterCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ImapManager extends BaseApiClient {
    /**
     * UIDs listed by a fetch whose content fetch has not yet succeeded. fetchMessages adds them
     * back to the next UID set, so they are requested again. The set is cleared by onShow and by a
     * UIDVALIDITY change.
     */
    protected ResultList<String> seenUids;
    CacheDatabaseHelper cacheDatabaseHelper;

    /**
     * Restarts left after a folder-info or message-list failure. processFetchedMessages resets it
     * to 3, and retryFetch resets it to 3 once it reaches 0.
     */
    int retryCount;
    /**
     * Guards writes to highestUid, so the compare-and-raise in updateHighestUid and the resets to
     * 0 do not interleave; reads go through the volatile field.
     */
    protected final Object lock;
    private final Handler handler = new Handler();
    /**
     * Highest UID already taken into the app. Fetches and IDLE start above it, and the queue
     * processor persists it as sessionCookie so the constructor can resume from it.
     */
    private volatile long highestUid;
    /**
     * UIDVALIDITY last accepted for INBOX, restored from lastUidValidity; currentUidValidity holds
     * the value the server reported most recently.
     */
    private long storedUidValidity;
    private long currentUidValidity;
    /**
     * Set by the last CAPABILITY check, and false when that check fails.
     */
    private boolean idleSupported = true;
    private boolean previousIdleSupported = true;
    /**
     * The one session used for syncing. Null means none is open, and openSession and
     * checkIdleCapability return early while it is set.
     */
    private IMAPSession session;
    /**
     * Operation most recently started on session; the folder-info and fetch callbacks read their
     * results from it by casting.
     */
    private IMAPOperation currentOperation;
    /**
     * Starts with a null flag, so until setAutoRefresh sets one, a run leaves the IDLE decision to
     * the app state's pending-sync flag.
     */
    private IdleTask idleTask = new IdleTask(null);
    /**
     * Messages whose content has arrived and that wait for the queue processor. Content callbacks
     * add to it while the processor polls it on the background executor.
     */
    private ConcurrentLinkedQueue<SignedMessage> pendingMessages;

    public ImapManager(Context context, AppEventListener listener) {
        super(context, listener);
        final AppState appState = new AppState().register();

        InjectorHolder.getInjector().injectImapManager(this);

        // With CacheDatabaseHelper.forceInMemory the sync starts from UID 0; otherwise it starts
        // from the highest UID that storeUidRange saved as sessionCookie.
        highestUid = CacheDatabaseHelper.forceInMemory ? 0 : DateTimeUtils.parseUid(appState.sessionCookie);
        storedUidValidity = DateTimeUtils.parseUid(appState.lastUidValidity);
        requestId = appState.savedRequestId;
        currentUidValidity = 0;
        session = null;
        retryCount = 3;
        // A disabled app state starts the manager cancelled, which keeps sessions from opening and
        // the queue processor from running.
        cancelled = appState.disabled;
        pendingMessages = new ConcurrentLinkedQueue<>();
        // Built once and reused: queueMessage schedules it, and it reschedules itself.
        pendingAction = createQueueProcessor();
        seenUids = new ResultList<>();
        lock = new Object();
    }

    @Override
    public void logout() {
        // Removes a posted IdleTask first, so it cannot open a new session after this one is
        // closed.
        handler.removeCallbacks(idleTask);
        closeSession();
    }

    @Override
    public void fetchSabreResponse(ApiCallback<SabreResponse> callback) {
    }

    @Override
    public CompletableFuture<Void> pullSabreTime() {
        // Stores a placeholder SabreTime with version "unknown" and returns a future that is
        // already complete.
        final SabreTime sabreTime = new SabreTime();
        sabreTime.version = "unknown";
        GlobalAppState.getInstance().update((s) -> storeSabreTime(sabreTime, s));

        CompletableFuture<Void> completableFuture = new CompletableFuture<>();
        completableFuture.complete(null);
        return completableFuture;
    }

    @Override
    public void performFirewallAction(SolririaFirewallActionRequest firewallActionAction, ApiCallback<BaseSuccess> apiCallback) {

    }

    @Override
    public void performSaasAction(SolririaSaasActionRequest saasAction, ApiCallback<BaseSuccess> apiCallback) {

    }

    @Override
    public void performSaasManualAction(SolririaSaasManualActionRequest saasAction, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void performNetworkAction(SolririaNetworkActionRequest saasAction, ApiCallback<BaseSuccess> apiCallback) {

    }

    @Override
    public void getSolririaStatus(long breachId, ApiCallback<SabreResponse> apiCallback) {
        Logger.verbose("Getting breaches not implemented in IMAP");
    }

    @Override
    public void updateSolririaRisk(long breachId, float score, float confidence, @Nullable Long deviceId, @Nullable String reason, ApiCallback<SabreResponse> apiCallback) {
        Logger.verbose("updating breaches not implemented in IMAP");
    }

    @Override
    public void getNotifications(ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getServerStatus(ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void refresh() {
        Logger.debug("Polling qued requests not avalible in IMAP");
    }

    @Override
    public void setAutoRefresh(Boolean state) {
        // Closes the current session and posts IdleTask with the new flag. True forces a
        // capability check, false opens a session without IDLE, and null lets isPendingSync
        // decide.
        closeSession();
        idleTask.setFlag(state);
        handler.post(idleTask);
    }

    @Override
    public void setEmailsRead(boolean read, String[] emailIds, ApiCallback<BaseSuccess> apiCallback) {
        Logger.debug("Not implemented in IMAP");
    }

    @Override
    public void setEmailsFlagged(boolean read, String[] emailIds, ApiCallback<BaseSuccess> apiCallback) {
        Logger.debug("Not implemented in IMAP");
    }

    @Override
    public PendingResult<SolririaIdentifier> getSolririaIdentifier(com.google.gson.JsonObject identifier) {
        // Returns an already-failed PendingResult holding NotImplementedError, so callers see the
        // error without any server call.
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<AIAInvestigation>> getAIAInvestigations() {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<AIAInvestigation> launchAIAInvestigation(AIAInvestigationLaunchRequest request) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public void logRequestIds(boolean acknowledge, long[] requestId, ApiCallback<BaseSuccess> apiCallback) {
        // super gets no callback, so only acknowledgeBreach reports to apiCallback, once: for the
        // first ID. Each ID is acknowledged, with 3 retries.
        super.logRequestIds(acknowledge, requestId, null);
        // With an empty array the loop does not run and apiCallback is never invoked.
        for (int i = 0; i < requestId.length; i++) {
            acknowledgeBreach(requestId[i], 3, i == 0 ? apiCallback : null);
        }
    }

    @Override
    public PendingResult<List<com.google.gson.JsonElement>> getDevicesByIds(String[] ids) {
        // Fails with a MessageError rather than a NotImplementedError.
        ImmediateResult<List<com.google.gson.JsonElement>> result = new ImmediateResult<>();
        result.setError(new MessageError("Unsupported"));
        return result;
    }

    @Override
    public PendingResult<List<com.google.gson.JsonElement>> getEventsByIds(long[] ids, boolean includeAi) {
        Logger.verbose("Getting breaches not implemented in IMAP");
        // Succeeds with an empty list, so callers see no events rather than an error.
        ImmediateResult<List<com.google.gson.JsonElement>> immediateResult = new ImmediateResult<>();
        immediateResult.setResult(new ArrayList<>());
        return immediateResult;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clearing seenUids and highestUid makes the next fetch request every UID from 1, of which
        // processFetchedMessages keeps the newest 200.
        seenUids.clear();
        synchronized (lock) {
            highestUid = 0;
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // With both validities at 0, a nonzero value from the server differs from the stored one,
        // so the next folder info clears the data cache and resyncs from UID 1.
        currentUidValidity = 0;
        storedUidValidity = 0;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public PendingResult<String[]> getIncidentIds(Long after) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public void onEventSelected(String uid, SolririaState state) {
        super.onEventSelected(uid, state);
        // Selecting an event also flags its message on the server, with 3 retries.
        acknowledgeSolriria(uid, state, 3);
    }

    @Override
    public void getEventById(long eventId, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void getDeviceDetails(@NotNull Long parse, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void getBreachById(long breachId, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void setIncidentStatus(String id, String status, ApiCallback<SabreResponse> apiCallback) {
        Logger.verbose("Failed to get Incidents : Wrong manager type");
        // Reports the error synchronously on the caller's thread.
        apiCallback.onError(new MessageError("Wrong manager type"));
    }

    @Override
    public void setIncidentComment(String id, String comment, ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void addIncidentComment(@NotNull IncidentComment comment, List<String> ignored, ApiCallback<BaseSuccess> apiCallback) {

    }

    @Override
    public void getIncidentById(long id, ApiCallback<SabreResponse> callback) {
    }

    @Override
    public void getIncidentSummary(@NotNull Long incidentId, ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getEventsInRange(Long start, Long end, Long deviceId, String query, ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getAlertDetails(Long eventId, Long range, Long deviceId, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void getAlertsForDevice(Long eventId, Long range, Long deviceId, ApiCallback<SabreResponse> apiCallback) {

    }

    @Override
    public void getIncidentEvent(String incidentId, String eventId, ApiCallback<SabreResponse> callback) {
        Logger.verbose("Failed to get Incidents : Wrong manager type");
        callback.onError(new MessageError("Wrong manager type"));
    }

    @Override
    public void getTimeline(@Nullable Long deviceId, long start, long end, String type, ApiCallback<SabreResponse> callback) {
        Logger.verbose("Failed to get Incidents : Wrong manager type");
        callback.onError(new MessageError("Wrong manager type"));
    }

    @Override
    public PendingResult<EmailDashboardInfo> getEmailDashboard(String query, @org.jetbrains.annotations.Nullable List<String> filters) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<CampaignPage> getCampaignPage(String query,  String filters, int page,int size) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<EmailCampaignActionHoldResponse> holdEmailCampaign(String id, String reason) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<EmailCampaignActionReleaseResponse> releaseEmailCampaign(String id, String reason) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public void dismissCampaign(String id, ApiCallback<BaseSuccess> apiCallback) {

    }

    @Override
    public PendingResult<EmailDetailedInfo> getEmailDetailedInfo(String emailId, String breachKey, @org.jetbrains.annotations.Nullable Long triggeredTime) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<EmailActionTakenInfo>> getEmailActionsTaken(String emailId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> performEmailAction(String emailId, String emailActionInfoType, EmailActionRequest request) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<EmailTag>> getEmailTags(String deviceId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<String>> getEmailAddresses(String domain, String name, String deviceId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> searchEmails(String page, @NotNull EmailSearchQueryRequest request) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<DeviceAutocompleteMatch>> searchDeviceAutocomplete(String query) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> searchNewsItems(NewsItemsSearchRequest filters, int page) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<EmailAPIFilter>> getEmailApiFilters(String type) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<NewsItem> getNewsItem(long modelId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<List<PTN>> getPtns(@org.jetbrains.annotations.Nullable Long endTimeMs, @org.jetbrains.annotations.Nullable String search) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> setPtnDismissed(String ptnId, PTNSetDismissedAction action) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> clearNotifications() {
        // Succeeds at once with a null value.
        return ImmediateResult.fromValue(null);
    }

    @Override
    public PendingResult<AgeLearningExceptionStartResponse> startAgeLearningException(AgeLearningExceptionStartRequest mostFrequentRecipientsGteFour) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> confirmAgeLearningException(AgeLearningExceptionConfirmRequest mobileAgeLearningExceptionConfirm) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> deleteIncident(String deleteIncidentId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<ZensaVexResponse> getZensaVex() {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<Void> acknowledgeZensaVex(NocAlertAcknowledgeRequest request) {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    @Override
    public PendingResult<MitreTacticsSummary> getMitreTacticsSummary() {
        return ImmediateResult.fromError(new NotImplementedError());
    }

    /**
     * Starts a sync unless the manager is cancelled or a session is already open.
     */
    private void checkIdleCapability(Boolean forceOn) {
        if (cancelled) {
            Logger.verbose("Session revoked");
            return;
        }

        if (session != null) {
            return;
        }

        final AppState appState = new AppState().register();

        // forceOn, when given, replaces the app state's isPendingSync flag. Only a true result
        // asks the server for its capabilities; otherwise a session opens without IDLE.
        if (forceOn != null ? forceOn : appState.isPendingSync()) {
            // This session only runs the CAPABILITY query and is not stored; openSession creates
            // the session that is kept in the field.
            IMAPSession session = createSessionFromContext();
            if (session == null) {
                return;
            }

            final IMAPCapabilityOperation capability = session.capabilityOperation();
            capability.start(new OperationCallback() {
                @Override
                public void succeeded() {
                    previousIdleSupported = idleSupported;
                    // capability index 7 is IDLE
                    idleSupported = capability.capabilities().containsIndex(7L);
                    new StringBuilder().append("IDLE capability = ").append(idleSupported ? "True" : "False");
                    openSession(idleSupported);
                }

                @Override
                public void failed(MailException error) {
                    // A failed query counts as no IDLE support, so the sync still runs with a
                    // plain fetch.
                    idleSupported = false;
                    openSession(false);
                }
            });
        } else {
            openSession(false);
        }
    }

    @Nullable
    private IMAPSession createSessionFromContext() {
        return createSession(context);
    }

    /**
     * Second step of a sync: it takes the folder's UIDVALIDITY, resets local state if that
     * changed, then waits with IDLE or fetches at once. A missing operation or missing info ends
     * the session.
     */
    private void onFolderInfo(IMAPFolderInfoOperation operation, boolean useIdle) {
        if (operation == null || operation.info() == null) {
            closeSession();
            return;
        }

        currentUidValidity = operation.info().uidValidity();
        new StringBuilder().append("Validity : ").append(String.valueOf(currentUidValidity)).append(" != ")
                .append(String.valueOf(storedUidValidity)).append(" ?");
        // Under IMAP, a changed UIDVALIDITY means earlier UIDs no longer name the same messages.
        // The cache, highestUid and seenUids are therefore dropped, and the next fetch starts from
        // UID 1. Example: stored 100 and server 101 trigger the reset.
        if (currentUidValidity != storedUidValidity) {
            Long.valueOf(currentUidValidity).toString();
            Long.valueOf(storedUidValidity).toString();
            listener.clearDataCache();
            // The new validity stays in memory here; it reaches app state only when the queue
            // processor calls publishUidRange.
            storedUidValidity = currentUidValidity;
            synchronized (lock) {
                highestUid = 0;
            }
            seenUids.clear();

            listener.onSyncStarted(new ImmediateResult<>());
        }


        if (useIdle) {
            // The session may have been closed while folder info was in flight.
            if (session == null) {
                return;
            }
            // IDLE waits above highestUid. Its completion triggers fetchMessages, while its
            // failure closes the session without calling retryFetch.
            currentOperation = session.idleOperation("INBOX", highestUid);
            currentOperation.start(new OperationCallback() {
                @Override
                public void succeeded() {
                    fetchMessages();
                }

                @Override
                public void failed(MailException error) {
                    closeSession();
                }
            });
        } else {
            fetchMessages();
        }
    }

    /**
     * Cancels every operation on the session before dropping it; code that checks session
     * afterwards sees null and stops.
     */
    private void closeSession() {
        if (session != null) {
            session.cancelAllOperations();
            session = null;
        }
    }

    /**
     * Third step: keeps the newest 200 of the listed messages, records their UIDs in seenUids and
     * starts one content fetch per message, and each finished content is queued. A failed content
     * fetch closes the session, and so does an empty list.
     */
    private void processFetchedMessages(IMAPFetchMessagesOperation operation) {
        List<IMAPMessage> messages = operation.messages();

        String.valueOf(messages.size());
        // Listing succeeded, so the restart budget for later failures goes back to 3.
        retryCount = 3;

        long offset = 0;

        // only the newest 200 messages are fetched
        if (messages.size() > 200L) {
            // Example: 250 messages give offset 50, and highestUid becomes the UID at index 49,
            // the last skipped message. The next fetch then starts just above it, and the older
            // messages are not listed again.
            offset = messages.size() - 200L;
            synchronized (lock) {
                highestUid = messages.get((int) offset - 1).uid();
            }
        }

        int i = 0;

        if (messages.size() > 0) {
            for (i = (int) offset; i < messages.size(); i++) {
                IMAPMessage message = messages.get(i);
                // Each kept UID stays in seenUids until its content arrives, so a sync that fails
                // part-way requests it again.
                if (!seenUids.contains(String.valueOf(message.uid()))){
                    String.valueOf(message.uid());
                    seenUids.add(String.valueOf(message.uid()));
                }
            }

            new StringBuilder().append("Fetching messages from ").append(highestUid).append(": ")
                    .append(String.valueOf(messages.size() - offset));

            for (i = (int) offset; i < messages.size(); i++) {
                final IMAPMessage fetched = messages.get(i);
                // A failed content fetch for an earlier message may already have closed the
                // session, and then no further fetches are started.
                if (session == null) {
                    return;
                }

                final IMAPFetchContentOperation contentOp = session.fetchMessageByUIDOperation("INBOX", fetched.uid());
                contentOp.start(new OperationCallback() {
                    @Override
                    public void succeeded() {
                        try {

                            // Content has arrived, so the UID no longer needs requesting again.
                            // The message is queued even if this step throws.
                            if (seenUids.contains(String.valueOf(fetched.uid()))){

                                seenUids.remove(String.valueOf(fetched.uid()));
                        }
                        } catch (Exception e) {
                            Logger.debug("message parsing issue detected");
                        }
                        queueMessage(fetched, contentOp);
                    }

                    @Override
                    public void failed(MailException error) {
                        Logger.debug("Error reading content " + error.getLocalizedMessage());
                        final AppState appState = new AppState().register();
                        if (appState.troubleshootingMode == 1) {
                            listener.showTroubleshootingMessage("Fetch message contents from server failed: " + error.getLocalizedMessage());
                        }
                        // Closing cancels the other content fetches still running, and their UIDs
                        // stay in seenUids; no retryFetch follows.
                        closeSession();
                    }
                });

            }
        } else {
            // Nothing was listed, so the session closes without queuing anything.
            closeSession();
        }

    }

    /**
     * Lists INBOX messages above highestUid together with any UIDs still waiting in seenUids.
     * Failure closes the session and hands over to retryFetch.
     */
    private void fetchMessages() {

        // Example: highestUid 120 and seenUids {118} give the set 121 to the maximum, plus 118.
        IndexSet set = IndexSet.indexSetWithRange(new Range(highestUid + 1, Range.RangeMax));

        for (String stringId : seenUids) {
            try {
                long l = Long.parseLong(stringId);
                if (!set.containsIndex(l)) {
                    set.addIndex(l);
                }
            } catch (Exception e) {
                // A non-numeric entry is skipped here but stays in seenUids.
                Logger.verbose("Failed to parse imap uid %s", stringId);
            }
        }

        if (session == null) {
            Logger.verbose("Current session in null");
            return;
        }

        currentOperation = session.fetchMessagesByUIDOperation("INBOX", 2, set);
        currentOperation.start(new OperationCallback() {
            @Override
            public void succeeded() {
                try {
                    // Results are read from currentOperation, which this method set to the fetch
                    // operation.
                    processFetchedMessages((IMAPFetchMessagesOperation) currentOperation);
                } catch (ClassCastException e) {
                    Logger.verbose("Unexpected ClassCastException: %s", e.getLocalizedMessage());
                }
            }

            @Override
            public void failed(MailException error) {
                Logger.debug(error.getLocalizedMessage());
                final AppState appState = new AppState().register();
                if (appState.troubleshootingMode == 1) {
                    listener.showTroubleshootingMessage("Fetch messages from server failed, " + (retryCount > 0 ? "will retry" : "stopping attempt") + ": " + error.getLocalizedMessage());
                }
                closeSession();
                retryFetch();
            }
        });
    }

    /**
     * First server step after a session opens. Success passes the folder info to onFolderInfo;
     * failure closes the session and calls retryFetch.
     */
    private void fetchFolderInfo(boolean useIdle) {
        if (session == null) {
            return;
        }

        currentOperation = session.folderInfoOperation("INBOX");
        currentOperation.start(new OperationCallback() {
            @Override
            public void succeeded() {
                onFolderInfo((IMAPFolderInfoOperation) currentOperation, useIdle);
            }

            @Override
            public void failed(MailException error) {
                Logger.debug("Fetching UIDs failed : %s", error.getLocalizedMessage());
                final AppState appState = new AppState().register();
                if (appState.troubleshootingMode == 1) {
                    listener.showTroubleshootingMessage("Fetch validity from server failed, " + (retryCount > 0 ? "will retry" : "stopping attempt") + ": " + error.getLocalizedMessage());
                }
                closeSession();
                retryFetch();
            }
        });
    }

    private void queueMessage(IMAPMessage info, IMAPFetchContentOperation contentOp) {
        // Parses the raw content into a plain-text body. The SignedMessage gets the subject, that
        // body, the header date and the UID as text.
        MessageParser parser = MessageParser.messageParserWithData(contentOp.data());
        String plainBody = parser.plainTextBodyRendering(false);

        final String from = info.header().subject();
        final String body = plainBody;
        final Date sent = info.header().date();
        final String id = String.valueOf(info.uid());

        // Only a message added to an empty queue schedules the processor, 2 seconds later; later
        // messages wait for that run or its follow-ups.
        if (pendingMessages.isEmpty()) {
            BackgroundExecutor.get().schedule(pendingAction, 2, TimeUnit.SECONDS);
        }
        if (pendingMessages.add(new SignedMessage(from, body, sent, id))) {
            String.valueOf(info.uid());
        }
    }

    /**
     * Each run passes up to 10 queued messages to listener.onConnectionChange, persists the
     * highest UID and prunes BreachStore. It reschedules itself after 1 second while messages
     * remain. Example: 25 queued messages take runs of 10, 10 and 5.
     */
    private Runnable createQueueProcessor() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled manager leaves queued messages in place and does not reschedule.
                    if (cancelled) {
                        return;
                    }
                    // handle at most 10 queued messages per run
                    int toDo = 10;
                    boolean didDo = false;
                    while (toDo > 0) {
                        SignedMessage model = pendingMessages.poll();
                        if (model == null) break;

                        listener.onConnectionChange(model);
                        // Raises highestUid to this message's UID; a lower UID leaves it
                        // unchanged.
                        updateHighestUid(DateTimeUtils.parseUid(model.uid));
                        toDo--;
                        didDo = true;
                    }
                    if (didDo) {
                        new StringBuilder().append("Processing, new content up to ").append(highestUid);
                        // Persists the highest UID and the stored validity to app state, so a
                        // restart resumes above the last delivered message.
                        publishUidRange(highestUid, storedUidValidity);
                        refreshModels();
                    }

                    final AppState appState = new AppState().register();
                    final Calendar calendar = DateTimeUtils.utcCalendar();
                    // Removes stored breaches older than the chosen window: timeRangeType 0 keeps
                    // one month, and any other value keeps 7 days.
                    if (appState.timeRangeType == 0) {
                        calendar.add(Calendar.MONTH, -1);
                    } else {
                        calendar.add(Calendar.DATE, -7);
                    }

                    BreachStore.deleteBefore(calendar.getTime());

                    // Once the queue is drained the listener's filterBy runs; while messages
                    // remain, another run is scheduled instead.
                    if (pendingMessages.isEmpty()) {
                        listener.filterBy(FilterCategory.MODELS, FilterCategory.DEVICES, FilterCategory.ANTIGENAS);
                    } else {
                        // Follow-up runs go to the background executor, as the first run does.
                        BackgroundExecutor.get().schedule(this, 1, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    Logger.verbose("Failed to run message parser");
                }
            }
        };
    }

    @Nullable
    private static IMAPSession createSession(Context context) {
        final AppState appState = new AppState().register();

        if (!appState.hasAnyConnection()) {
            Logger.verbose("Failed to start Session : Invalid state");
            return null;
        }

        final IMAPSession session = new IMAPSession();
        session.setHostname(appState.emailServer);
        session.setPort(appState.emailServerImapPort);
        session.setUsername(appState.emailAddress);
        session.setPassword(appState.getDecryptedPassword());

        // connection types: 4 = TLS, 2 = STARTTLS, 1 = clear
        if (appState.emailServerSsl) {
            session.setConnectionType(4);
        } else if (appState.emailServerTls) {
            session.setConnectionType(2);
        } else {
            session.setConnectionType(1);
        }

        return session;
    }

    private static void storeSabreTime(SabreTime sabreTime, AppState appState) {
        appState.sabreTime = sabreTime;
    }

    private static void storeUidRange(long latest, long valid, AppState s) {
        // Both values are stored as strings and parsed back with DateTimeUtils.parseUid in the
        // constructor.
        s.sessionCookie = String.valueOf(latest);
        s.lastUidValidity = String.valueOf(valid);
    }

    /**
     * Only ever raises highestUid; the lock makes the compare and the write one step. Example:
     * highestUid 120 with newUid 118 stays 120, and with newUid 125 becomes 125.
     */
    protected void updateHighestUid(long newUid) {
        String.valueOf(newUid);
        synchronized (lock) {
            if (highestUid < newUid) {
                highestUid = newUid;
                String.valueOf(newUid);
            }
        }
    }

    /**
     * Opens the sync session if none is open and begins with folder info. When cancelled, or when
     * app state has no connection, session is left as it was.
     */
    private void openSession(boolean useIdle) {
        if (cancelled) {
            Logger.verbose("Failed to perform fetch: revoked");
            return;
        }

        if (session != null) {
            return;
        }

        session = createSessionFromContext();
        if (session != null) {
            fetchFolderInfo(useIdle);
        }
    }

    private void restartSession(Boolean forceOn) {
        // Closing first clears the open-session guard, so checkIdleCapability can start a fresh
        // sync.
        closeSession();
        checkIdleCapability(forceOn);
    }

    /**
     * Example: starting from 3, failures restart the sync at counts 3, 2 and 1. The fourth failure
     * finds 0, skips the restart and resets the count to 3 for a later sync.
     */
    private void retryFetch() {
        if (retryCount > 0) {
            new StringBuilder().append("Retry attempt ").append(3 - retryCount);
            restartSession(null);
            --retryCount;
        } else {
            retryCount = 3;
        }
    }

    private void publishUidRange(long latest, long valid) {
        GlobalAppState.getInstance().update((s) -> storeUidRange(latest, valid, s));
    }

    /**
     * Offline, or with a non-empty showAsset, the filter is applied locally only. Otherwise the
     * message is flagged on the server through a new session, and the filter is applied once that
     * succeeds.
     */
    final void acknowledgeSolriria(String uid, SolririaState state, int retries) {
        final AppState appState = new AppState().register();
        if (!NetworkUtils.isOnline(context) || (appState.showAsset != null && !appState.showAsset.isEmpty())) {
            SolririaIdentifier identifier = SolririaRepository.getInstance().findIdentifier(uid);
            if (identifier != null) {
                SolririaRepository.getInstance().attachFilter(identifier, state);
            }
            refreshModels();
        } else {
            IMAPSession session = createSessionFromContext();
            // With no connection in app state nothing is flagged, no filter is applied and no
            // retry runs.
            if (session != null) {
                IndexSet indexes = new IndexSet();
                try {
                    // A non-numeric uid throws here and the acknowledgement is dropped without
                    // retry.
                    indexes.addIndex(Long.parseLong(uid));
                    // request kind 0 adds flags, flag 4 is "flagged"
                    IMAPOperation operation = session.storeFlagsByUIDOperation("INBOX", indexes, 0, 4);
                    operation.start(new SolririaAcknowledgeCallback(this, uid, state, retries));
                } catch (NumberFormatException ex) {
                    ex.getLocalizedMessage();
                }
            }
        }
    }

    /**
     * Same split as acknowledgeSolriria, with breachId used directly as the message UID; server
     * failures retry through AcknowledgeCallback.
     */
    final void acknowledgeBreach(Long breachId, int retries, ApiCallback<BaseSuccess> callback) {
        new StringBuilder().append("Acknowledging ").append(breachId);

        final AppState appState = new AppState().register();
        if (!NetworkUtils.isOnline(context) || (appState.showAsset != null && !appState.showAsset.isEmpty())) {
            // Offline, the breach is acknowledged only locally and reported to the callback as a
            // success at once.
            BreachStore.acknowledge(breachId);
            refreshModels();
            if (callback != null) {
                callback.onSuccess(new BaseSuccess());
            }
        } else {
            IMAPSession session = createSessionFromContext();
            // With no connection in app state the callback is not called.
            if (session != null) {
                IndexSet indexes = new IndexSet();
                indexes.addIndex(breachId);
                // request kind 0 adds flags, flag 4 is "flagged"
                IMAPOperation operation = session.storeFlagsByUIDOperation("INBOX", indexes, 0, 4);
                operation.start(new AcknowledgeCallback(this, breachId, callback, retries));
            }
        }
    }

    private class IdleTask implements Runnable {

        /**
         * Passed to restartSession as forceOn; null leaves the IDLE decision to isPendingSync.
         */
        private Boolean flag;

        public IdleTask(Boolean state) {
            flag = state;
        }

        public void setFlag(Boolean s) {
            flag = s;
        }

        @Override
        public void run() {
            restartSession(flag);
        }

    }

    @Override
    public void getIncidentGroup(String groupId, String uuid, ApiCallback<SabreResponse> apiCallback) {
    }

    /**
     * No-op: apiCallback is not called.
     */
    @Override
    public void getBreaches(long start, float minScore, float maxScore, @Nullable Long end, @Nullable String filter,
                            ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getSolririaSaasSince(@NotNull Long sinceDate, ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getAlerts(ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public void getDeviceStatus(@NotNull Long deviceId, ApiCallback<SabreResponse> apiCallback) {
    }

    @Override
    public PendingResult<String[]> getDeviceInhibitors(Long deviceId) {
        return ImmediateResult.fromError(new NotImplementedError());
    }
}
