/*
 * Declares the server's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method only builds a Call that sends nothing until the caller executes
 * or enqueues it. Every method takes a header map whose entries become request headers. All but
 * postCheckAuth and postRegistration attach a ByteResult as a request tag, which code handling the
 * OkHttp request can read back by its class. Query arguments become URL parameters, and Retrofit
 * leaves out any whose value is null, so nullable parameters act as optional filters. Bodies are
 * passed as ready-made strings.
 */
package app.api.request;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.models.response.EventResponse;
import com.zallenia.zallenia.models.response.RegistrationSuccess;
import com.zallenia.zallenia.models.response.SabreResponse;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Tag;

/**
 * Paths have no leading slash, so each resolves under the base URL's path rather than replacing
 * it.
 */
public interface ApiService {
    /**
     * The investigation is picked by the uuid query parameter, since this DELETE carries no body.
     */
    @DELETE("api/v1/investigations")
    Call<SabreResponse> deleteInvestigation(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("uuid") String uuid);

    /**
     * Carries neither query nor body, so the headers are the only per-request data sent.
     */
    @DELETE("api/v1/registration")
    Call<BaseSuccess> deleteRegistration(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    /**
     * id, limit and page are annotated NotNull, but Retrofit does not enforce that: passing null
     * would silently drop them from the URL. locale may be null and is then omitted.
     */
    @GET("api/v1/age/campaigns")
    Call<SabreResponse> getAgeCampaigns(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("locale") String locale, @Query("id") @NotNull String id, @Query("limit") @NotNull Integer limit, @Query("page") @NotNull Integer page);

    /**
     * Parameters are appended in declaration order, e.g. locale, then filter, then query.
     */
    @GET("api/v1/age/autocomplete")
    Call<SabreResponse> getAgeAutocomplete(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("locale") String locale, @Query("filter") String filter, @Query("query") String query);

    /**
     * The Java parameter id is sent as dash and dashKey as dashkey; a null dashKey or days is left
     * out.
     */
    @GET("api/v1/age/dashboard")
    Call<SabreResponse> getAgeDashboard(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("locale") String locale, @Query("dash") @NotNull String id, @Query("dashkey") @Nullable String dashKey, @Query("days") Integer days);

    /**
     * The id argument goes out as uuid; dtime is omitted when null.
     */
    @GET("api/v1/age/emails")
    Call<SabreResponse> getAgeEmails(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("locale") String locale, @Query("uuid") @NotNull String id, @Query("dtime") @Nullable Long dtime);

    @GET("api/v1/age/resources")
    Call<SabreResponse> getAgeResources(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("locale") String locale, @Query("resource") @NotNull String resource);

    /**
     * The tag comes last here, unlike the age calls; Retrofit matches parameters by annotation, so
     * position does not change the request. start, pbid and did are each omitted when null.
     */
    @GET("api/v1/solriria")
    Call<SabreResponse> getSolriria(@HeaderMap HashMap<String, String> headerMap, @Query("start") @Nullable Long start, @Query("pbid") Long pbid, @Query("did") Long did, @Tag ByteResult byteResult);

    /**
     * Same path as getSolriria, sending only start.
     */
    @GET("api/v1/solriria")
    Call<SabreResponse> getSolririaSince(@HeaderMap HashMap<String, String> headerMap, @Query("start") Long start, @Tag ByteResult byteResult);

    /**
     * Same query shape as getSolriria on the firewall path.
     */
    @GET("api/v1/solriria/firewall")
    Call<SabreResponse> getSolririaFirewall(@HeaderMap HashMap<String, String> headerMap, @Query("start") @Nullable Long start, @Query("pbid") Long pbid, @Query("did") Long did, @Tag ByteResult byteResult);

    /**
     * Firewall counterpart of getSolririaSince: same path as getSolririaFirewall with start only.
     */
    @GET("api/v1/solriria/firewall")
    Call<SabreResponse> getSolririaFirewallSince(@HeaderMap HashMap<String, String> headerMap, @Query("start") Long start, @Tag ByteResult byteResult);

    /**
     * A null did yields a request with no query string at all.
     */
    @GET("api/v1/solriria/availableinhibitors")
    Call<SabreResponse> getAvailableInhibitors(@HeaderMap HashMap<String, String> headerMap, @Query("did") Long did, @Tag ByteResult byteResult);

    /**
     * Adds service to the start, pbid and did set; any of the four left null is omitted.
     */
    @GET("api/v1/solriria/saas")
    Call<SabreResponse> getSolririaSaasDetails(@HeaderMap HashMap<String, String> headerMap, @Query("start") @Nullable Long start, @Query("pbid") Long pbid, @Query("did") Long did, @Query("service") String service, @Tag ByteResult byteResult);

    /**
     * Same path as getSolririaSaasDetails, sending only start.
     */
    @GET("api/v1/solriria/saas")
    Call<SabreResponse> getSolririaSaasSince(@HeaderMap HashMap<String, String> headerMap, @Query("start") Long start, @Tag ByteResult byteResult);

    @GET("api/v1/solriria/saas/providers")
    Call<SabreResponse> getSolririaSaasProviders(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    /**
     * pageSize is sent as page_size and simpleSearch as simple_search.
     */
    @GET("api/v1/asm/newsroom/list")
    Call<SabreResponse> getNewsroomList(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("ordering") String ordering, @Query("page") Long page, @Query("page_size") Long pageSize, @Query("id") Long id, @Query("simple_search") String simpleSearch);

    /**
     * Shares its path with getBreachesByScore; this form sends only pbid, taken from a String
     * named modelId.
     */
    @GET("api/v1/breach")
    Call<SabreResponse> getBreach(@HeaderMap HashMap<String, String> headerMap, @Query("pbid") String modelId, @Tag ByteResult byteResult);

    /**
     * Always sends start, minScore and maxScore when non-null; did and modeluuid are added only
     * when set.
     */
    @GET("api/v1/breach")
    Call<SabreResponse> getBreachesByScore(@HeaderMap HashMap<String, String> headerMap, @Query("start") Long start, @Query("minScore") Float minScore, @Query("maxScore") Float maxScore, @Query("did") @Nullable Long did, @Query("modeluuid") @Nullable String modelUuid, @Tag ByteResult byteResult);

    /**
     * Comments and details both key on a Long pbid, while getBreach takes it as a String.
     */
    @GET("api/v1/breach/comments")
    Call<SabreResponse> getBreachComments(@HeaderMap HashMap<String, String> headerMap, @Query("pbid") Long pbid, @Tag ByteResult byteResult);

    @GET("api/v1/breach/details")
    Call<SabreResponse> getBreachDetails(@HeaderMap HashMap<String, String> headerMap, @Query("pbid") Long pbid, @Tag ByteResult byteResult);

    /**
     * getDevice and getDeviceById hit the same path and differ only in the type of did; a Long is
     * written as its decimal text, so the same number gives the same query either way.
     */
    @GET("api/v1/device")
    Call<SabreResponse> getDevice(@HeaderMap HashMap<String, String> headerMap, @Query("did") String did, @Tag ByteResult byteResult);

    @GET("api/v1/device")
    Call<SabreResponse> getDeviceById(@HeaderMap HashMap<String, String> headerMap, @Query("did") Long did, @Tag ByteResult byteResult);

    /**
     * The reply is decoded as a list rather than a SabreResponse. Each element of uids becomes its
     * own parameter, e.g. [a, b] gives uid=a&uid=b.
     */
    @GET("api/v1/event")
    Call<List<EventResponse>> getEvents(@HeaderMap HashMap<String, String> headerMap, @Query("after") Long after, @Query("uid") List<String> uids, @Tag ByteResult byteResult);

    /**
     * Same path as getIncidentsByUuid; this form selects by groupid within from and to.
     */
    @GET("api/v1/incident/incidentsbygroup")
    Call<SabreResponse> getIncidentsByGroup(@HeaderMap HashMap<String, String> headerMap, @Query("groupid") String groupId, @Query("from") Long from, @Query("to") Long to, @Query("locale") String locale, @Tag ByteResult byteResult);

    /**
     * Same path as getIncidentGroupsByDevice, but selects by groupid instead of device and time
     * range.
     */
    @GET("api/v1/incident/groups")
    Call<SabreResponse> getIncidentGroup(@HeaderMap HashMap<String, String> headerMap, @Query("groupid") String groupId, @Query("locale") String locale, @Tag ByteResult byteResult);

    /**
     * A null id sends only from, to and locale.
     */
    @GET("api/v1/incident/groups")
    Call<SabreResponse> getIncidentGroupsByDevice(@HeaderMap HashMap<String, String> headerMap, @Query("did") @Nullable Long id, @Query("from") Long from, @Query("to") Long to, @Query("locale") String locale, @Tag ByteResult byteResult);

    /**
     * Selects by uuid instead of groupid on the incidentsbygroup path.
     */
    @GET("api/v1/incident/incidentsbygroup")
    Call<SabreResponse> getIncidentsByUuid(@HeaderMap HashMap<String, String> headerMap, @Query("uuid") String uuid, @Query("locale") String locale, @Tag ByteResult byteResult);

    /**
     * Keyed by uuid, whereas breach comments use pbid.
     */
    @GET("api/v1/incident/comments")
    Call<SabreResponse> getIncidentComments(@HeaderMap HashMap<String, String> headerMap, @Query("uuid") String uuid, @Tag ByteResult byteResult);

    @GET("api/v1/incident/stats")
    Call<SabreResponse> getIncidentStats(@HeaderMap HashMap<String, String> headerMap, @Query("from") Long from, @Query("to") Long to, @Tag ByteResult byteResult);

    @GET("api/v1/investigations")
    Call<SabreResponse> getInvestigations(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    /**
     * Decoded as a list like getEvents; limit is omitted when null.
     */
    @GET("api/v1/event/unread")
    Call<List<EventResponse>> getUnreadEvents(@HeaderMap HashMap<String, String> headerMap, @Query("limit") Long limit, @Tag ByteResult byteResult);

    @GET("api/v1/modules")
    Call<SabreResponse> getModules(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    @GET("api/v1/permissions")
    Call<SabreResponse> getPermissions(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    /**
     * With both uuid and start null, the request has no query parameters.
     */
    @GET("api/v1/ptn")
    Call<SabreResponse> getPtn(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("uuid") @Nullable String uuid, @Query("start") @Nullable Long start);

    @GET("api/v1/status/server")
    Call<SabreResponse> getServerStatus(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult);

    /**
     * A Boolean is written as true or false; null leaves mitretactics out.
     */
    @GET("api/v1/status/summary")
    Call<SabreResponse> getStatusSummary(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("mitretactics") Boolean mitretactics);

    @GET("api/v1/systemstatus/alerts")
    Call<SabreResponse> getSystemStatusAlerts(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Query("acknowledged") Boolean acknowledged, @Query("full_hyperlinks") Boolean full_hyperlinks);

    @POST("api/v1/age/campaigns/action")
    Call<SabreResponse> postAgeCampaignAction(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @POST("api/v1/age/emails/action")
    Call<SabreResponse> postAgeEmailAction(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * Search sends its criteria in a POST body rather than as query parameters.
     */
    @POST("api/v1/age/emails/search")
    Call<SabreResponse> searchAgeEmails(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @POST("api/v1/age/learning_exceptions/confirm")
    Call<SabreResponse> postLearningExceptionConfirm(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    @POST("api/v1/age/learning_exceptions/mark")
    Call<SabreResponse> postLearningExceptionMark(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    @POST("api/v1/autocomplete/query")
    Call<SabreResponse> postAutocompleteQuery(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    @POST("api/v1/solriria/manual")
    Call<SabreResponse> postSolririaManual(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @POST("api/v1/solriria/saas")
    Call<SabreResponse> postSolririaSaas(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * Returns BaseSuccess rather than SabreResponse, as do postIncidentComment and most PUTs
     * below.
     */
    @POST("api/v1/breach/comment")
    Call<BaseSuccess> postBreachComment(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * Has no ByteResult parameter, so a tag lookup on this request finds none.
     */
    @POST("api/v1/checkauth")
    Call<BaseSuccess> postCheckAuth(@HeaderMap HashMap<String, String> headerMap, @Body String body);

    @POST("api/v1/incident/comment")
    Call<BaseSuccess> postIncidentComment(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * Uses the same path that getInvestigations reads and deleteInvestigation removes from.
     */
    @POST("api/v1/investigations")
    Call<SabreResponse> createInvestigation(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    @POST("api/v1/ptn/dismiss")
    Call<SabreResponse> postPtnDismiss(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    /**
     * Untagged like postCheckAuth, while putRegistration on the same path carries a tag.
     */
    @POST("api/v1/registration")
    Call<RegistrationSuccess> postRegistration(@HeaderMap HashMap<String, String> headerMap, @Body String body);

    @POST("api/v1/systemstatus/alerts")
    Call<SabreResponse> postSystemStatusAlerts(@HeaderMap HashMap<String, String> headerMap, @Tag ByteResult byteResult, @Body String body);

    /**
     * The three solriria PUTs reuse the GET paths above and return BaseSuccess.
     */
    @PUT("api/v1/solriria")
    Call<BaseSuccess> putSolriria(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @PUT("api/v1/solriria/firewall")
    Call<BaseSuccess> putSolririaFirewall(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @PUT("api/v1/solriria/saas")
    Call<BaseSuccess> putSolririaSaas(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @PUT("api/v1/breach")
    Call<BaseSuccess> putBreach(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * The reply type is String, unlike every other call here.
     */
    @PUT("api/v1/event/read")
    Call<String> putEventRead(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @PUT("api/v1/incident")
    Call<BaseSuccess> putIncident(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    /**
     * Returns RegistrationSuccess like postRegistration.
     */
    @PUT("api/v1/registration")
    Call<RegistrationSuccess> putRegistration(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);

    @PUT("api/v1/registration/preferences")
    Call<BaseSuccess> putRegistrationPreferences(@HeaderMap HashMap<String, String> headerMap, @Body String body, @Tag ByteResult byteResult);
}
