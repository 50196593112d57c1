/*
 * Declares the calls the app makes to its server, covering devices, events, alerts, incidents,
 * breaches, email, news, notifications and actions. The calls come in two styles. One group
 * returns nothing and reports through an ApiCallback, usually carrying a SabreResponse or
 * BaseSuccess. The other group returns a PendingResult that the caller watches, and pullSabreTime
 * returns a CompletableFuture. BaseApiClient builds fetchResponsesById and fetchIncidentEvents on
 * getEventById and getIncidentEvent, so what those helpers resolve with depends on how these two
 * report through their callbacks.
 */
package network.api;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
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
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.request.ApiCallback;
import data.fetch.PendingResult;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface ApiClient {

    /**
     * deviceId may be null, but start and end are primitives, so a caller must always give both
     * bounds.
     */
    public abstract void getTimeline(@Nullable Long deviceId, long start, long end, String interval, ApiCallback<SabreResponse> callback);

    /**
     * Every filter here is nullable, including the time bounds, unlike getTimeline where start and
     * end are required.
     */
    public abstract void getEventsInRange(@Nullable Long deviceId, @Nullable Long start, @Nullable Long end, @Nullable String models, ApiCallback<SabreResponse> callback);

    public abstract void getAlertsForDevice(@Nullable Long deviceId, @Nullable Long start, @Nullable Long end, ApiCallback<SabreResponse> callback);

    public abstract void getAlertDetails(@Nullable Long eventId, @Nullable Long start, @Nullable Long end, ApiCallback<SabreResponse> callback);

    public abstract void getNotifications(ApiCallback<SabreResponse> callback);

    public abstract void getDeviceDetails(@NotNull Long deviceId, ApiCallback<SabreResponse> callback);

    public abstract void getDeviceStatus(@NotNull Long deviceId, ApiCallback<SabreResponse> callback);

    public abstract void getSolririaStatus(long eventId, ApiCallback<SabreResponse> callback);

    public abstract void getIncidentSummary(@NotNull Long deviceId, ApiCallback<SabreResponse> callback);

    /**
     * Incidents are looked up here by a long trackerId, while getIncidentEvent, setIncidentComment
     * and setIncidentStatus take the tracker id as a String.
     */
    public abstract void getIncidentById(long trackerId, ApiCallback<SabreResponse> callback);

    /**
     * BaseApiClient.fetchResponsesById calls this once per id and parses the decrypted body of
     * each success as a single JSON value.
     */
    public abstract void getEventById(long eventId, ApiCallback<SabreResponse> callback);

    /**
     * BaseApiClient.fetchIncidentEvents calls this once per event id with the same incident id,
     * parses the body as a list and keeps only its first element.
     */
    public abstract void getIncidentEvent(String eventId, String trackerId, ApiCallback<SabreResponse> callback);

    public abstract void setIncidentComment(String comment, String trackerId, ApiCallback<SabreResponse> callback);

    public abstract void setIncidentStatus(String status, String trackerId, ApiCallback<SabreResponse> callback);

    public abstract void setAutoRefresh(Boolean refresh);

    public abstract void refresh();

    public abstract void logout();

    public abstract void dismissCampaign(String campaignId, ApiCallback<BaseSuccess> callback);

    public abstract PendingResult<MitreTacticsSummary> getMitreTacticsSummary();

    public abstract PendingResult<List<JsonElement>> getDevicesByIds(String[] deviceIds);

    /**
     * Interface members are implicitly public and abstract, so methods written without those
     * modifiers, like this one, are declared the same way as the rest.
     */
    PendingResult<List<JsonElement>> getEventsByIds(long[] eventIds, boolean priority);

    public abstract void getAlerts(ApiCallback<SabreResponse> callback);

    /**
     * threshold and currentScore are required floats, while endTime and reason may be null.
     */
    public abstract void updateSolririaRisk(long eventId, float threshold, float currentScore, @Nullable Long endTime, @Nullable String reason, ApiCallback<SabreResponse> callback);

    public abstract void addIncidentComment(@NotNull IncidentComment incidentComment, List<String> appliedFilters, ApiCallback<BaseSuccess> callback);

    /**
     * A PendingResult of Void carries no value; it only tells the caller whether the call finished
     * or failed. The other Void results below work the same way.
     */
    public abstract PendingResult<Void> setPtnDismissed(String id, PTNSetDismissedAction action);

    public abstract void performNetworkAction(SolririaNetworkActionRequest action, ApiCallback<BaseSuccess> callback);

    public abstract void performFirewallAction(SolririaFirewallActionRequest action, ApiCallback<BaseSuccess> callback);

    public abstract void performSaasAction(SolririaSaasActionRequest action, ApiCallback<BaseSuccess> callback);

    /**
     * Unlike the other three perform calls, which report a BaseSuccess, this one reports a full
     * SabreResponse.
     */
    public abstract void performSaasManualAction(SolririaSaasManualActionRequest action, ApiCallback<SabreResponse> callback);

    /**
     * Both filters may be null.
     */
    public abstract PendingResult<List<PTN>> getPtns(@Nullable Long deviceId, @Nullable String actionType);

    public abstract PendingResult<List<String>> getEmailAddresses(String query, String filter, String orderBy);

    /**
     * Release and hold take the same campaign and tenant ids and differ only in the response type
     * they resolve with.
     */
    public abstract PendingResult<EmailCampaignActionReleaseResponse> releaseEmailCampaign(String campaignId, String tenantId);

    public abstract PendingResult<EmailCampaignActionHoldResponse> holdEmailCampaign(String campaignId, String tenantId);

    public abstract PendingResult<SolririaIdentifier> getSolririaIdentifier(JsonObject solririaIdentifier);

    public abstract PendingResult<Void> performEmailAction(String emailId, String tenantId, EmailActionRequest action);

    public abstract PendingResult<ZensaVexResponse> getZensaVex();

    public abstract PendingResult<Void> acknowledgeZensaVex(NocAlertAcknowledgeRequest zensaVex);

    public abstract PendingResult<String[]> getIncidentIds(Long deviceId);

    public abstract PendingResult<AIAInvestigation> launchAIAInvestigation(AIAInvestigationLaunchRequest request);

    public abstract PendingResult<AgeLearningExceptionStartResponse> startAgeLearningException(AgeLearningExceptionStartRequest request);

    public abstract PendingResult<Void> confirmAgeLearningException(AgeLearningExceptionConfirmRequest confirmRequest);

    /**
     * Most email calls take the tenant first; fields here, like timestampMilis in
     * getEmailDetailedInfo, may be null.
     */
    public abstract PendingResult<EmailDashboardInfo> getEmailDashboard(String tenant, @Nullable List<String> fields);

    /**
     * queryRequest must not be null, and the matches arrive wrapped in a
     * PagedAdapterWrapper.PageDataResponse.
     */
    public abstract PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> searchEmails(String tenant, @NotNull EmailSearchQueryRequest queryRequest);

    public abstract PendingResult<List<EmailAPIFilter>> getEmailApiFilters(String tenant);

    public abstract PendingResult<EmailDetailedInfo> getEmailDetailedInfo(String tenant, String emailId, @Nullable Long timestampMilis);

    /**
     * setEmailsFlagged and setEmailsRead apply one boolean to every id in the array, take no
     * tenant, and report through a BaseSuccess callback rather than a PendingResult.
     */
    public abstract void setEmailsFlagged(boolean isFlag, String[] emailIds, ApiCallback<BaseSuccess> callback);

    public abstract void setEmailsRead(boolean isRead, String[] emailIds, ApiCallback<BaseSuccess> callback);

    public abstract PendingResult<List<EmailTag>> getEmailTags(String tenant);

    public abstract PendingResult<List<EmailActionTakenInfo>> getEmailActionsTaken(String tenant);

    /**
     * tab and pageNumber are plain ints, so every call must name both.
     */
    public abstract PendingResult<CampaignPage> getCampaignPage(String tenant, String campaignId, int tab, int pageNumber);

    /**
     * The page size is passed separately from the search request.
     */
    public abstract PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItem>> searchNewsItems(NewsItemsSearchRequest newsItemsSearchRequest, int pageSize);

    public abstract PendingResult<List<AIAInvestigation>> getAIAInvestigations();

    public abstract PendingResult<NewsItem> getNewsItem(long newsId);

    public abstract PendingResult<List<DeviceAutocompleteMatch>> searchDeviceAutocomplete(String query);

    public abstract PendingResult<Void> clearNotifications();

    public abstract PendingResult<Void> deleteIncident(String incidentId);

    /**
     * Reads the server's time and version into the app state.
     */
    public abstract CompletableFuture<Void> pullSabreTime();

    /**
     * start, minScore and maxScore are required; end and the filter text may be null.
     */
    void getBreaches(long start, float minScore, float maxScore, @Nullable Long end, @Nullable String filter, ApiCallback<SabreResponse> callback);

    void getBreachById(long pbid, ApiCallback<SabreResponse> callback);

    void getSolririaSaasSince(@NotNull Long sinceDate, ApiCallback<SabreResponse> callback);

    void getServerStatus(ApiCallback<SabreResponse> callback);

    PendingResult<String[]> getDeviceInhibitors(Long deviceId);

    void getIncidentGroup(String groupId, String uuid, ApiCallback<SabreResponse> callback);
}
