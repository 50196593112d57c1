/*
 * Turns pushed JSON messages into stored records and user notifications. handleSignedMessage first
 * checks the message subject against an HMAC-SHA1 of the stripped payload, keyed by the server
 * UUID. handleMessage then classifies the text with EventType.parseType and, while holding the
 * shared lock, dispatches it to one handler per kind. Breach messages become a BreachDetails
 * bundle through parseBreachReported, and storeBreach (or the batched storeBreaches) writes the
 * model, the device with its tags, the reported breach, its display filters and its per-event
 * details, in that order. Handlers finish by calling the AppEventListener or asking the user
 * session to refilter a FilterCategory, and breach and Solriria notifications are held back while
 * the session is active or refreshing unless forced. Each message is parsed with both org.json and
 * Gson, each handler reads the form its code needs, and the public parse helpers near the end are
 * thin Gson conversions for other callers.
 */
package app.breach;

import network.api.AppEventListener;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.Acknowledgement;
import com.zallenia.zallenia.models.json.ZalvoNorSummaryData;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.MitreTacticsSummary;
import com.zallenia.zallenia.models.json.Summary;
import com.zallenia.zallenia.models.json.SummaryReported;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;
import com.zallenia.zallenia.models.json.comments.BreachComment;
import com.zallenia.zallenia.models.json.comments.IncidentComment;
import com.zallenia.zallenia.models.json.emails.CampaignPage;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailActionTakenInfo;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.models.json.emails.EmailTag;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.models.json.incident.AIAInvestigationUpdateEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventsPushDigest;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNUpdateEvent;
import com.zallenia.zallenia.services.notifications.SolririaNotificationData;
import com.zallenia.zallenia.services.notifications.BreachNotificationData;
import com.zallenia.zallenia.services.notifications.IncidentNotificationData;
import com.zallenia.zallenia.services.notifications.NocAlertData;
import com.zallenia.zallenia.services.notifications.NotificationDispatcher;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.BreachConnection;
import com.zallenia.zallenia.utilities.BreachDevice;
import com.zallenia.zallenia.utilities.BreachNotice;
import com.zallenia.zallenia.utilities.BreachReported;
import com.zallenia.zallenia.utilities.BreachTag;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.Display;
import com.zallenia.zallenia.utilities.EncodingUtils;
import com.zallenia.zallenia.utilities.SignedMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import executors.BackgroundExecutor;

import app.logging.Logger;

import app.state.AppState;
import app.state.AppStateDatabase;
import app.state.GlobalAppState;

import app.solriria.BreachManager;

import solriria.BandwidthDao;
import solriria.BreachConnectionRepository;
import solriria.BreachEventDao;
import solriria.BreachModelRepository;
import solriria.BreachNoticeRepository;
import solriria.BreachPolicyEventTable;
import solriria.BreachStore;
import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;
import solriria.DeviceTagDao;
import solriria.DisplayStore;
import solriria.EventDeviceStore;
import solriria.NotificationStore;
import solriria.SummaryTable;
import solriria.TagTable;

import solriria.epoxy.SolririaRepository;

import app.comments.BreachCommentDao;
import app.comments.IncidentCommentDao;

import app.incident.IncidentRepository;

import data.fetch.ImmediateResult;

import ui.FilterCategory;
import ui.Filterable;

import java.io.InvalidObjectException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse arrays of events relating to breaches (e.g. the Breach Feed), Solriria (e.g. the Solriria
 * Feed), and summary stats (e.g. the Dashboard) from a given JSON string, and store the parsed
 * objects in the relevant databases.
 */
public class BreachEventParser {

    /**
     * Matches the "::" separator that parseBreachModel replaces with " / " in model names, so
     * "A::B::C" is shown as "A / B / C".
     */
    private static final Pattern separatorPattern = Pattern.compile("::");
    /**
     * Compiled regex for the two-character sequence of a backslash followed by n, the escaped form
     * in which comment messages carry line breaks.
     */
    private static final Pattern escapedNewlinePattern = Pattern.compile("\\\\n");

    /**
     * Monitor shared by handleMessage and storeBreachDetails. On one parser, an incoming message
     * is dispatched and a batch of breach details is parsed strictly one after the other, never
     * interleaved.
     */
    private final Object lock = new Object();

    /**
     * Receives all user-facing callbacks. Code here also uses it as a Filterable for incident
     * refreshes and, when it is a BreachManager, to fetch incidents. Several handlers call it
     * without a null check, so it must be set on those paths.
     */
    private AppEventListener listener;

    /**
     * Nothing in this class assigns store or gson, so both must be filled by the injector call in
     * the constructor before any parsing happens.
     */
    CacheDatabaseHelper store;

    /**
     * Injected Gson used by most fromJson calls here. parseBreachModel's tags and MITRE details,
     * parseIncidentEvent, storeFullIncident and parseZalvoNorSummary use AppServices.getGson()
     * instead.
     */
    Gson gson;

    public BreachEventParser(AppEventListener pListener){
        listener = pListener;
        // Fills the injected fields. Until this returns, gson is null and every Gson-based parse
        // in this class would fail.
        InjectorHolder.getInjector().injectBreachEventParser(this);
    }

    /**
     * Message kinds that handleMessage switches on. Constants without a case there, such as DEVICE
     * and AGE_NOTIFICATION, fall to the default branch and are only logged.
     */
    public enum EventType {
        INVALID,
        SOLRIRIA_NETWORK,
        SOLRIRIA_SAAS,
        SOLRIRIA_FIREWALL,
        BREACH_COMMENT,
        BREACH_ACKNOWLEDGEMENT,
        INCIDENT_COMMENT,
        INCIDENT_PUSH,
        INCIDENT_PIN,
        ZALVONOR_NOTIFICATION,
        INCIDENT_ACKNOWLEDGEMENT,
        BREACH,
        SUMMARY_STATS,
        DEVICE,
        REVOKE,
        STAPI_NOC_ALERT,
        ZALVONOR_INVESTIGATION_STATE_UPDATE,
        PTN_CREATED,
        PTN_UPDATED,
        AGE_NOTIFICATION;

        /**
         * Returns a fresh array on each call. The list is kept apart from parseType, which matches
         * only some of these strings, so adding a type means updating both places.
         */
        public static String[] knownTypes(){
            return new String[]{"policy_breach", "solriria", "solriria_action", "solriria_saas",
                    "solriria_firewall", "zalvonor_notification", "stapi_data"};
        }

        /**
         * Keys are tested in a fixed order: "type", then "iris-event-type", then "pbid",
         * "bandwidth" and "revokelist". The first key present decides the branch, so
         * {"type":"other","pbid":5} yields INVALID rather than BREACH: an unmatched "type" falls
         * through to the final return without checking the later keys.
         */
        public static EventType parseType(JSONObject json){
            try {
                if (json.has("type")) {
                    String type = json.getString("type");
                    if (type.equals("solriria")) {
                        return SOLRIRIA_NETWORK;
                    } else if (type.equals("solriria_saas")) {
                        return SOLRIRIA_SAAS;
                    } else if (type.equals("solriria_firewall")) {
                        return SOLRIRIA_FIREWALL;
                    }
                } else if (json.has("iris-event-type")) {
                    String type = json.getString("iris-event-type");
                    if (type.equals("breachcomment")) {
                        return BREACH_COMMENT;
                    } else if (type.equals("acknowledgement")) {
                        return BREACH_ACKNOWLEDGEMENT;
                    } else if (type.equals("stapi_data")) {
                        return STAPI_NOC_ALERT;
                    } else if (type.equals("ptn")) {
                        return PTN_CREATED;
                    } else if (type.equals("ptn_state_update")) {
                        return PTN_UPDATED;
                    } else if (type.equals("zalvonor_state_update")) {
                        return ZALVONOR_INVESTIGATION_STATE_UPDATE;
                    } else if (type.equals("zalvonor_comment")) {
                        return INCIDENT_COMMENT;
                    } else if (type.equals("zalvonor_push")) {
                        return INCIDENT_PUSH;
                    } else if (type.equals("zalvonor_pin")) {
                        return INCIDENT_PIN;
                    } else if (type.equals("zalvonor_notification")) {
                        return ZALVONOR_NOTIFICATION;
                    } else if (type.equals("zalvonor_acknowledgement")) {
                        return INCIDENT_ACKNOWLEDGEMENT;
                    }
                } else if (json.has("pbid")) {
                    return BREACH;
                } else if (json.has("bandwidth")) {
                    return SUMMARY_STATS;
                } else if (json.has("revokelist")) {
                    return REVOKE;
                }
            } catch (JSONException jsonException) {
                Logger.verbose("Failed to parse message");
                DateTimeUtils.nullToPlaceholder(jsonException.getMessage());
                return INVALID;
            }
            json.toString();
            return INVALID;
        }
    }

    /**
     * Packages together a reported breach with its model, its device and the raw breach JSON.
     */
    public static class BreachDetails {

        /**
         * All four fields are set once in the constructor. parseBreachReported only returns an
         * instance whose reported, model and deviceInfo are non-null, and buildBreachNotification
         * and storeBreach rely on that.
         */
        private BreachReported reported;
        private BreachModel model;
        private DeviceWithTags deviceInfo;
        /**
         * Raw breach JSON, kept so storeBreach can read its "triggeredComponents" and "details"
         * arrays after the typed fields are stored. It must not be null when the bundle is passed
         * to storeBreach.
         */
        private JsonObject rawJson;

        public BreachDetails(BreachReported pReported, BreachModel pModel, DeviceWithTags pDeviceInfo, JsonObject pRawJson){
            this.reported = pReported;
            this.model = pModel;
            this.deviceInfo = pDeviceInfo;
            this.rawJson = pRawJson;
        }

        public DeviceWithTags getDeviceInfo() {
            return deviceInfo;
        }

        public BreachModel getModel() {
            return model;
        }

        public BreachReported getReported() {
            return reported;
        }
    }

    /**
     * Packages together a new breach device with its accompanying tags
     */
    public static class DeviceWithTags {

        /**
         * May be empty. storeDevice replaces a device's tag links only when this list holds at
         * least one tag.
         */
        private BreachDevice device;
        private ArrayList<BreachTag> tags;

        public DeviceWithTags(BreachDevice pDevice, ArrayList<BreachTag> pTagList){
            this.device = pDevice;
            this.tags = pTagList;
        }

        public BreachDevice getDevice() {
            return device;
        }
    }

    /**
     * Parse the given PTN update event from the received iris event and save it to the database,
     * then request an update of the PTN category.
     *
     * @param jsonData the JSON containing an update to PTNs
     */
    private void handlePtnUpdate(JsonObject jsonData) {
        // Unlike handlePtnCreated, an update only saves the PTN and refilters the PTNS category,
        // raising no user notification. A null result from Gson, for example for a JSON null,
        // skips both steps.
        PTN ptn = gson.fromJson(jsonData, PTN.class);
        if (ptn != null) {
            new StringBuilder().append("Received PTN update: ").append(ptn);
            AppServices.getRoomDb()
                    .getUsageDao()
                    .saveAll(ptn);
            AppServices.getUserSession()
                    .applyFilter(new PTNUpdateEvent(ptn), FilterCategory.PTNS);
        }
    }

    private void refreshIncidents(){
        // Reads the field once into a local, so the null check and the call use the same
        // reference. Passed as the completion callback when incident acknowledgements are applied.
        Filterable listener = this.listener;
        if(listener != null){
            listener.filterBy(FilterCategory.INCIDENTS);
        }
    }

    private ArrayList<BreachTag> parseTags(JsonArray tagArray) {
        ArrayList<BreachTag> tags = new ArrayList<>();

        // Non-object elements are skipped silently. Inside an object, "tid" and "name" are
        // required: a missing one makes get return null, the dereference throws, and the catch
        // drops only that tag.
        for (int i = 0; i < tagArray.size(); i++) {
            JsonElement tagElement = tagArray.get(i);
            if (tagElement.isJsonObject()) {
                JsonObject tagObject = tagElement.getAsJsonObject();
                try {
                    BreachTag tag = new BreachTag();
                    tag.tid = tagObject.get("tid").getAsLong();
                    tag.name = tagObject.get("name").getAsString();

                    // A top-level "color" wins over "data.color"; with neither, hue keeps
                    // BreachTag's default. Example: {"tid":3,"name":"x","data":{"color":120}}
                    // gives hue 120.
                    if (tagObject.has("color")) {
                        tag.hue = tagObject.get("color").getAsLong();
                    } else if (tagObject.has("data")) {
                        JsonObject data = tagObject.get("data").getAsJsonObject();
                        if (data.has("color")) {
                            tag.hue = data.get("color").getAsLong();
                        }
                    }

                    tags.add(tag);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }

        return tags;
    }

    /**
     * Builds a notification from the given breach details
     *
     * @param breachDetails the breach details to turn into a notification
     *
     * @return a new notification once the details have been provided
     */
    @Nullable
    private BreachNotificationData buildBreachNotification(
            BreachEventParser.BreachDetails breachDetails
    ) {
        // Only reported is checked. model, deviceInfo and its device are dereferenced directly, so
        // this must receive details built by parseBreachReported, which returns null rather than
        // an instance missing any of them.
        if (breachDetails == null || breachDetails.reported == null) {
            return null;
        }
        BreachReported breachReported = breachDetails.reported;
        BreachModel breachModel = breachDetails.model;
        return new BreachNotificationData(
                breachReported.pbid,
                breachReported.eventUid,
                breachModel.modelName,
                breachReported.score,
                breachDetails.deviceInfo.device.name(),
                breachModel.modelDescription,
                breachReported.time.getTime(),
                breachModel.getCategory()
        );
    }

    private void refreshIncidentList(){
        // Same refresh as refreshIncidents, passed as the completion callback when incident pin
        // states change.
        Filterable listener = this.listener;
        if(listener != null){
            listener.filterBy(FilterCategory.INCIDENTS);
        }
    }

    /**
     *  Add a {@link BreachDevice.IpAddress} built from the given JSON element
     *
     * @param addresses  list of BreachDevice.IpAddress instances to add
     *                   to
     * @param ipAddress JSON element holding the ip and its time in ms
     * @noinspection unchecked
     *
     */
    private static void addIpAddress(List addresses, JsonElement ipAddress) {
        // An element must be an object carrying both "ip" and "timems"; otherwise the Gson
        // accessors throw and the exception leaves parseBreachDevice.
        final String ip = ipAddress.getAsJsonObject().get("ip").getAsString();
        final Long timeMs = ipAddress.getAsJsonObject().get("timems").getAsLong();
        addresses.add(new BreachDevice.IpAddress(ip, timeMs));
    }

    /**
     * Parses given JSON input and extracts component JSON strings if it is a list
     *
     * @param input -- JSON string to parse
     * @return list of extracted Json string elements, if input is a list, else just the input
     */
    public static List<JsonElement> parseJsonElements(String input) {
        // A top-level array is flattened one level, so "[{..},{..}]" gives two elements and "{..}"
        // gives a one-element list. Arrays nested inside elements are left as they are, and
        // malformed text makes the Gson parser throw.
        JsonElement breaches = JsonParser.parseString(input);
        List<JsonElement> result = new ArrayList<>();
        if (!breaches.isJsonArray()) {
            result.add(breaches);
        } else{
            for(JsonElement breachElement: breaches.getAsJsonArray()){
                result.add(breachElement);
            }
        }
        return result;
    }

    /**
     * Verifies that a signature determines which server sent the message.
     *
     * @param signedMessage The signature and message to be verified.
     *
     * @return Whether the given message is properly signed.
     */
    private Boolean isSignatureValid(SignedMessage signedMessage) {
        // A message missing either part cannot be checked, so it is rejected. Both sides are
        // upper-cased with Locale.ROOT, so a subject in either case matches the same MAC, and a
        // null MAC from generateMac always fails the check.
        if (signedMessage.payload == null || signedMessage.subject == null) return false;
        final String macBinary = this.generateMac(signedMessage.payload);
        return macBinary != null
                && macBinary.toUpperCase(Locale.ROOT).equals(signedMessage.subject.toUpperCase(Locale.ROOT));
    }

    /**
     * Figure out what kind of message this is.
     *
     * @param payload The message payload.
     *
     * @return The type of message this is, for reporting to the user.
     */
    private String classifyMessage(@Nullable String payload) {
        // Produces a short label used only in the invalid-signature log. Key precedence mirrors
        // parseType but the labels are coarser: text that is not a JSON object gives "NOT JSON",
        // and JSON whose key or value matches nothing here gives "?".
        if (payload == null) return "null";
        String messageClass = "NOT JSON";
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("type")) {
                if (json.getString("type").equals("solriria")) {
                    return "SOLRIRIA";
                }
            } else if (json.has("iris-event-type")) {
                if (json.getString("iris-event-type").equals("comment")) {
                    return "COMMENT";
                }
            } else if (json.has("pbid")) {
                return "BREACH";
            } else if (json.has("bandwidth")) {
                return "SUMMARY";
            } else if (json.has("revokelist")) {
                return "REVOKELIST";
            }
            messageClass = "?";
        } catch (JSONException ignored) {}
        return messageClass;
    }

    /**
     * Applies an acknowledgement to the user's acknowledgement map, overwriting whatever was stored
     * for this model previously.
     *
     * @param infoJSON see above... applies to breach only
     */
    private void applyBreachAcknowledgement(JSONObject infoJSON) {
        // A parse failure comes back as null and ends the handler after a log line. Otherwise the
        // stored flag for acknowledgement.pbid is set to the received value, whether true or
        // false.
        Acknowledgement acknowledgement =
                AlertUtils.parseJsonObject(gson, infoJSON, Acknowledgement.class);
        if (acknowledgement == null) {
            Logger.verbose("Failed to apply acknowledgement");
            return;
        }
        BreachStore.setAcknowledged(acknowledgement.pbid, acknowledgement.acknowledge);
    }

    /**
     * Takes a breach JSON and stores parses and stores the breach in the local DBs. In addition,
     * checks whether the model needs to be notified - in which case a notification alerts the user.
     *
     * @param breachData see above
     * @param notification whether to create a notification or not
     */
    private void handleBreach(JsonObject breachData, String eventUid, boolean notification) {
        // Only JSONException is caught here. Gson-side failures in parseBreachReported, such as a
        // missing "pbid", "time" or "device" key, propagate to the caller of handleMessage.
        try {
            // keeps the JSONException handler below valid for the compiler
            if (false) {
                throw (JSONException) null;
            }
            BreachEventParser.BreachDetails breachDetails =
                    parseBreachReported(breachData, eventUid);
            // parseBreachReported returns null when the model or device cannot be parsed, and such
            // a breach is dropped without storing anything. With notification true, as
            // handleMessage passes, processBreach forces a notification even while the session is
            // busy.
            if (breachDetails != null && breachDetails.reported != null) {
                processBreach(breachDetails, notification);
            }
        } catch (JSONException jsonException) {
            Logger.warn(jsonException, jsonException.getLocalizedMessage());
        }
    }

    /**
     * Takes a comment on a breach, and stores it in the local DB. The user is then notified and
     * sees the comment.
     *
     * @param breachCommentData see above
     */
    private void handleBreachComment(JSONObject breachCommentData, String eventUid) {
        // The listener is told even when parseBreachComment fails, in which case the pbid it
        // receives is -1.
        if (breachCommentData == null) {
            return;
        }
        long pbid = parseBreachComment(breachCommentData, eventUid);
        if (listener != null){
            listener.onBreachCommentsUpdated(pbid, false);
        }
    }

    /**
     * Parses a breach connection object from an accompanying JSON. The connection object provides
     * the information that populates each individual breach event. This information is stored in
     * {@link BreachConnectionRepository}, which is keyed by {@param pbid}.
     *
     * @param connectionData the JSONObject returned by the server
     *
     * @param pbid the id of the parent breach event of this connection
     */
    private void parseBreachConnection(JSONObject connectionData, long pbid) {
        // The pbid parameter is the row id of the stored breach event that parseBreachDetails
        // passes in, and the connection is saved under that key. "applicationprotocol",
        // "direction", "protocol" and "source" are required: a missing one throws JSONException
        // and nothing is saved. Optional ports and ids default to 0 and optional strings to empty.
        try {
            BreachConnection breachConnection = new BreachConnection();
            breachConnection.appProto = connectionData.getString("applicationprotocol");
            breachConnection.destination = connectionData.optString("destination");
            breachConnection.destinationPort = connectionData.optLong("destinationPort", 0);
            breachConnection.direction = connectionData.getString("direction");
            breachConnection.ipProto = connectionData.getString("protocol");
            breachConnection.sdid = connectionData.optLong("sdid", 0);
            breachConnection.source = connectionData.getString("source");
            breachConnection.sourcePort = connectionData.optLong("sourcePort", 0);
            breachConnection.dnsHostname = null;
            breachConnection.dnsSuccess = false;

            // The DNS block is read only when the application protocol is exactly "DNS",
            // case-sensitive. When a "dns" object is present its "success" key is required, so a
            // dns object without it aborts the whole connection.
            if (Objects.equals(breachConnection.appProto, "DNS")) {
                JSONObject dns = connectionData.optJSONObject("dns");
                if (dns != null) {
                    breachConnection.dnsHostname = dns.optString("hostname");
                    breachConnection.dnsSuccess = dns.getBoolean("success");
                }
            }

            // getTrafficBytes returns {bytesIn, bytesOut, ms}. Example: recentbytesin 500,
            // recentbytesout 200, recentbytessincems 940000 and timems 1000000 give 500 in and 200
            // out over 60000 ms.
            final long[] recentTrafficBytes = getTrafficBytes("recent", connectionData);
            if (recentTrafficBytes.length == 3) {
                breachConnection.recentBytesIn = recentTrafficBytes[0];
                breachConnection.recentBytesOut = recentTrafficBytes[1];
                breachConnection.recentBytesOverMs = recentTrafficBytes[2];
            }

            final long[] totalTrafficBytes = getTrafficBytes("total", connectionData);
            if (totalTrafficBytes.length == 3) {
                breachConnection.totalBytesIn = totalTrafficBytes[0];
                breachConnection.totalBytesOut = totalTrafficBytes[1];
                breachConnection.totalBytesOverMs = totalTrafficBytes[2];
            }

            breachConnection.info = connectionData.optString("info");
            breachConnection.status = connectionData.optString("status");
            breachConnection.ddid = connectionData.optLong("ddid", 0);
            breachConnection.proxy = connectionData.optString("proxy");
            breachConnection.proxyPort = connectionData.optLong("proxyPort", 0);

            BreachConnectionRepository.saveConnection(pbid, breachConnection);

        } catch (JSONException e) {
            new StringBuilder().append("parseBreachConnection ").append(e.getLocalizedMessage());
        }
    }


    /**
     * Parses the JSON object containing details on a breach event, and inserts the event and its
     * associated objects into the database.
     *
     * @param pbid see above
     * @param breachDetails see above
     */
    private void parseBreachDetails(long pbid, JsonArray breachDetails) {
        if (breachDetails == null) {
            return;
        }

        // Each element is handled on its own, and a JSONException from one event's sub-parsers is
        // logged before the loop moves on. Gson failures, such as a non-object element or a
        // missing "action" or "timems", are not caught and end the whole loop.
        for (int i = 0; i < breachDetails.size(); i++) {
            try {
                JsonObject event = breachDetails.get(i).getAsJsonObject();
                final String action = event.get("action").getAsString();
                final long timems = event.get("timems").getAsLong();

                // Look up an existing event first, inserting one if none exists
                long id = BreachEventDao.getEventId(pbid, action, timems);
                if (id < 0) {
                    id = BreachEventDao.insertBreachEvent(pbid, action, timems, event.toString());
                }

                // Only a positive id proceeds, so an event whose lookup and insert give 0 or less
                // gets no connection, notice, policy or device rows.
                if (id > 0) {

                    // The sub-parsers read org.json, so the Gson object is re-parsed from its
                    // text. Actions other than the three below store only the raw event and its
                    // devices.
                    JSONObject eventJson = new JSONObject(event.toString());
                    switch (action) {
                        case "connection":
                            parseBreachConnection(eventJson, id);
                            break;
                        case "notice":
                            parseBreachNotice(eventJson, id);
                            break;
                        case "policybreach":
                            parseBreachPolicyBreach(eventJson, id);
                            break;
                    }
                    // Device rows are written for all three roles. optJSONObject gives null for an
                    // absent role, and that null is passed on to insertEventDevice.
                    JSONObject srcDevice = eventJson.optJSONObject("sourceDevice");
                    EventDeviceStore.insertEventDevice(id, "source", srcDevice);

                    JSONObject dstDevice = eventJson.optJSONObject("destinationDevice");
                    EventDeviceStore.insertEventDevice(id, "destination", dstDevice);

                    JSONObject proxyDevice = eventJson.optJSONObject("proxyDevice");
                    EventDeviceStore.insertEventDevice(id, "proxy", proxyDevice);
                }
            } catch (JSONException e) {
                Logger.warn(e,"[UPDATER] parseBreachDetails " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Parses a breach notice from a JSON, and stores it in the {@link BreachNoticeRepository},
     * keyed by {@param pbid}.
     *
     * @param breachJSON the breach notice as a JSONObject
     *
     * @param pbid the id of this object's constituent breach event
     *
     * @return success of the parse
     */
    private boolean parseBreachNotice(JSONObject breachJSON, long pbid) {
        // Only "type" is required. A missing "type" logs the full JSON and returns false with
        // nothing saved.
        try {
            BreachNotice breachNotice = new BreachNotice();
            breachNotice.source = breachJSON.optString("source", "");
            breachNotice.type = breachJSON.getString("type");
            breachNotice.metrics = getMetricLabels(breachJSON);
            // Strength is the rounded "strength" when that is zero or more. Otherwise, including
            // when the key is absent and the -1 default applies, it falls back to "size", then to
            // 0. Example: 2.6 gives 3, and an absent strength with size 40 gives 40.
            breachNotice.strength = Math.round(breachJSON.optDouble("strength", -1));
            if (breachNotice.strength < 0) {
                breachNotice.strength = breachJSON.optInt("size", 0);
            }
            breachNotice.destination = breachJSON.optString("destination");
            breachNotice.destinationPort = breachJSON.optLong("destinationPort", 0);
            breachNotice.sourcePort = breachJSON.optLong("sourcePort", 0);
            breachNotice.proxyPort = breachJSON.optLong("proxyPort", 0);
            breachNotice.message = breachJSON.optString("msg");
            breachNotice.details = breachJSON.optString("details");
            breachNotice.label = breachJSON.optString("label");
            // pbid and deviceId start at 0 and are taken from the nested "detail.pbid" and
            // "sourceDevice.did" only when those objects exist. The notice is saved under the
            // event row id passed in, not under this nested pbid.
            breachNotice.pbid = 0;
            JSONObject detail = breachJSON.optJSONObject("detail");
            if(detail != null) {
                breachNotice.pbid = detail.optLong("pbid", 0);
            }
            breachNotice.deviceId = 0;
            JSONObject sourceDevice = breachJSON.optJSONObject("sourceDevice");
            if(sourceDevice != null){
                breachNotice.deviceId = sourceDevice.optLong("did", 0);
            }
            BreachNoticeRepository.saveNotice(pbid, breachNotice);

            return true;
        } catch (JSONException e) {
            Logger.warn(e,"parseBreachNotice " + e.getLocalizedMessage());
            Logger.verbose("Full received json: " + breachJSON.toString());

            return false;
        }
    }

    /**
     * Parses a breach policy breach from one item in a JSON list, and stores it in the local
     * database, keyed by {@param pbid}.
     *
     * @param breachJSON the breach notice as a JSONObject
     *
     * @param pbid the id of this object's constituent breach event
     */
    private void parseBreachPolicyBreach(JSONObject breachJSON, long pbid) {
        try {
            // Only "name" is required. acknowledged defaults to false, and creationTime and score
            // default to 0. The row is keyed by the breach event id passed in.
            BreachPolicyEventTable.insertBreachEvent(
                    pbid,
                    breachJSON.getString("name"),
                    breachJSON.optBoolean("acknowledged", false),
                    breachJSON.optLong("creationTime", 0),
                    breachJSON.optDouble("score", 0)
            );
        } catch (JSONException e) {
            Logger.warn(e,"parseBreachPolicyBreach " + e.getLocalizedMessage());
        }
    }


    /**
     * Parse the triggered filters from each element in the list, provided they are of relevant
     * type. Factor the resulting {@link Display} into the local DB.
     *
     * @param pbid the breach ID to use as the parent
     * @param triggeredFiltersArray the list of triggered filters
     */
    private void parseTriggeredFilters(long pbid, JsonArray triggeredFiltersArray) {
        // Null means the breach JSON had no "triggeredComponents" array, so there is nothing to
        // store.
        if (triggeredFiltersArray == null) {
            return;
        }

        // Each container is processed separately. saveDisplays is called once for every container
        // that has a "triggeredFilters" array, even when none of its filters qualify and the list
        // is empty.
        for (int i = 0; i < triggeredFiltersArray.size(); i++) {
            JsonObject filterContainer = triggeredFiltersArray.get(i).getAsJsonObject();

            final JsonArray
                    triggeredFilters = filterContainer.has("triggeredFilters") ?
                    filterContainer.get("triggeredFilters").getAsJsonArray() : null;
            if(triggeredFilters == null){
                continue;
            }
            ArrayList<Display> parsedDisplays = new ArrayList<>();

            for (int ii = 0; ii < triggeredFilters.size(); ii++) {
                JsonObject filter = triggeredFilters.get(ii).getAsJsonObject();
                if (filter == null) {
                    continue;
                }
                final String comparatorType =
                        filter.has("comparatorType") ? filter.get("comparatorType").getAsString() : null;
                // Only display comparators produce rows. Example:
                // {"comparatorType":"display","filterType":"hostname","trigger":{"value":"a"}}
                // yields Display("hostname","a",pbid), while the same filter with an empty value
                // is skipped.
                if (comparatorType == null || !comparatorType.equals("display")) {
                    continue;
                }
                final JsonObject trigger = filter.has("trigger") ? filter.get("trigger").getAsJsonObject() : null;
                if (trigger == null) {
                    continue;
                }
                final String type = (filter.has("filterType")) ? filter.get("filterType").getAsString() : null;
                final String value = (trigger.has("value")) ? trigger.get("value").getAsString() : null;

                if (type == null || type.isEmpty() || value == null || value.isEmpty()) {
                    continue;
                }
                Display display = new Display(type, value, pbid);
                parsedDisplays.add(display);
            }

            DisplayStore.saveDisplays(parsedDisplays);
        }
    }


    /**
     * Handles incident comments properly
     *
     * @param commentData the JSON carrying the comment for an incident.
     */
    private void handleIncidentComment(JSONObject commentData) {
        if(SdkVersionCheck.isFeatureEnabled(6)) {
            commentData.toString();
        }
        // A parse failure ends the handler before anything is stored or announced.
        IncidentComment comment =
                AlertUtils.parseJsonObject(gson, commentData, IncidentComment.class);
        if (comment == null) {
            Logger.verbose("Failed to parse incident comment");
            return;
        }
        final String message = comment.message;
        // Pattern.quote makes the backslash-n pair match literally, and each pair becomes a real
        // line break, so the four characters a, \, n, b become a, line break, b.
        if (message != null) {
            comment.message = message.replaceAll(Pattern.quote("\\n"), "\n");
        }
        IncidentCommentDao.storeCommentForIncident(comment);
        // The listener gets only the single incident uuid this comment belongs to.
        if (listener != null) {
            listener.onIncidentCommentsUpdated(new String[]{comment.uuid}, false);
        }
    }


    /**
     * Parses a breach model from a JSON, and returns it in the form of a {@link BreachModel}.
     *
     * @param modelData the breach model as a JSONObject
     *
     * @return the parsed BreachModel
     */
    private BreachModel parseBreachModel(JsonObject modelData) {
        // Only "uuid" and "name" are required. Any exception, including a missing key or a wrong
        // JSON type, is swallowed and null is returned, which makes parseBreachReported drop the
        // breach.
        try {
            BreachModel breachModel = new BreachModel();
            breachModel.uuid = modelData.get("uuid").getAsString();

            String modelName = modelData.get("name").getAsString();
            breachModel.modelName =
                    separatorPattern.matcher(modelName).replaceAll(" / ");
            breachModel.modelDescription =
                    (!modelData.has("description")) ? "" : modelData.get("description").getAsString();
            breachModel.phid = (!modelData.has("phid")) ? 0 : modelData.get("phid").getAsLong();
            breachModel.category =
                    modelData.has("category") ? modelData.get("category").getAsString() : "";
            breachModel.compliance =
                    (!modelData.has("compliance")) ? false : modelData.get("compliance").getAsBoolean();
            if (modelData.has("tags")) {
                // Tags and MITRE details are read with the application-wide Gson from AppServices
                // rather than the injected gson.
                breachModel.setModelTagNames(AppServices.getGson().fromJson(modelData.get("tags"), String[].class));
            }
            if (modelData.has("mitre")) {
                breachModel.setMitreDetails(AppServices.getGson().fromJson(modelData.get("mitre"), BreachModel.MitreDetails.class));
            }
            return breachModel;
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * If this breach relates to a detector issue, parse the metrics involved from the JSON
     * and return them as a string. If not available, return null.
     *
     * @param breachData see above
     *
     * @return the parsed metrics, or null
     */
    private String getMetricLabels(JSONObject breachData) {
        try {
            if (breachData.has("detectors")) {
                JSONArray detectors = breachData.getJSONArray("detectors");
                ArrayList<String> metrics = new ArrayList<>();

                // Metric names are the keys of detectors[i].details.metrics, gathered across all
                // detectors in order. Detectors without details or metrics are skipped, and
                // repeated names are kept.
                for (int i = 0; i < detectors.length(); i++) {
                    JSONObject detail = detectors.getJSONObject(i).optJSONObject("details");
                    if (detail == null) {
                        continue;
                    }
                    JSONObject metricsJson = detail.optJSONObject("metrics");
                    if (metricsJson == null) {
                        continue;
                    }
                    Iterator<String> metricsIterator = metricsJson.keys();
                    while (metricsIterator.hasNext()) {
                        String metric = metricsIterator.next();
                        metrics.add(metric);
                    }
                }

                // Names are joined with ", " and the last two with " and ": one name gives "a",
                // two give "a and b", three give "a, b and c". No detectors, no metrics or a JSON
                // error all return null.
                if (metrics.size() > 0) {
                    StringBuilder allMetrics = new StringBuilder();
                    for (int i = 0; i < metrics.size(); i++) {

                        allMetrics.append(metrics.get(i));

                        if (i != metrics.size() - 1) {
                            if (i == metrics.size() - 2) {
                                allMetrics.append(" and ");
                            } else {
                                allMetrics.append(", ");
                            }
                        }
                    }
                    return allMetrics.toString();
                }
            }
        } catch (JSONException e) {
            new StringBuilder().append("getMetricLabels ").append(e.getLocalizedMessage());
            return null;
        }
        return null;
    }

    /**
     * Get bytes in / out, and the number of milliseconds over which they were measured.
     *
     * The values are read from these keys:
     *  - "[prefix]bytesin"       -> bytesIn
     *  - "[prefix]bytesout"      -> bytesOut
     *  - "[prefix]bytessincems"  -> msFraction
     *  - "timems"                -> msTotal
     *
     * @param prefix     string prepended to the traffic JSON keys
     * @param jsonObject the Breach JSON returned from the server
     *
     * @return a list of longs in the order of bytesIn, bytesOut, and msOverAll
     */
    private long[] getTrafficBytes(final String prefix, final JSONObject jsonObject) {
        // The array starts as three zeros and is never replaced, so callers always get length 3.
        // Absent keys, and any value not yet read when a JSONException occurs, stay 0.
        long[] bytesArray = new long[]{0, 0, 0};
        try {
            if (jsonObject.has(prefix + "bytesin")) {
                bytesArray[0] = jsonObject.getLong(prefix + "bytesin");
            }
            if (jsonObject.has(prefix + "bytesout")) {
                bytesArray[1] = jsonObject.getLong(prefix + "bytesout");
            }
            long bytesSinceMs = jsonObject.has(prefix + "bytessincems")
                    ? jsonObject.getLong(prefix + "bytessincems") : 0;
            long timems = jsonObject.has("timems")
                    ? jsonObject.getLong("timems") : 0;

            // The duration is timems minus "[prefix]bytessincems", clamped at 0. Example: timems
            // 1000000 and bytessincems 940000 give 60000. An absent bytessincems counts as 0, so
            // the result is then timems itself.
            bytesArray[2] = (timems > bytesSinceMs) ? timems - bytesSinceMs : 0;

        } catch (JSONException e) {
            e.getLocalizedMessage();
        }
        return bytesArray;
    }

    /**
     * Parse incident acknowledgement and store in DB
     *
     * @param ackData the JSON object that defines the incident acknowledgement to be parsed
     * @param eventUid the event id as stored in the local database
     */
    private void handleIncidentAcknowledgement(JSONObject ackData, String eventUid) {
        // Both "acknowledge" and "uuids" are required. The acknowledgement is applied with a null
        // pin value, and refreshIncidents runs as the completion callback. Any exception,
        // including a non-string uuid, is logged and the whole event is dropped.
        try {
            final boolean acknowledgeStatus = ackData.getBoolean("acknowledge");
            final JSONArray uuidJsonArray = ackData.getJSONArray("uuids");
            final String[] updatedUuidArray = new String[uuidJsonArray.length()];
            for (int i = 0; i < uuidJsonArray.length(); i++) {
                updatedUuidArray[i] = uuidJsonArray.getString(i);
            }
            IncidentRepository.updateIncidentStatus(updatedUuidArray, acknowledgeStatus,
                    null, this::refreshIncidents);
        } catch (Exception e) {
            Logger.verbose("Failed to handle incident pinning event");
        }
    }

    /**
     * Parse the incidents carried in an incoming iris event.
     *
     * @param json the received json
     */
    private void handleIncidentNotification(JsonObject json) {
        // Without a listener nothing happens at all, not even storage of the incidents.
        if (listener != null) {
            new StringBuilder().append("Incident notification iris event json: ").append(json);
            // Gson returns null when "incident-events" is absent, which ends the handler.
            JsonArray incidentsJson = json.getAsJsonArray("incident-events");
            if (incidentsJson == null) {
                return;
            }
            ArrayList<IncidentEvent> incidents = new ArrayList<>();
            // Null and JSON-null entries are skipped. An entry that fails to parse is logged and
            // skipped, so one bad incident does not block the rest.
            for (JsonElement incidentElement: incidentsJson) {
                if (incidentElement == null || incidentElement.isJsonNull()) {
                    continue;
                }
                try {
                    IncidentEvent incidentEvent = parseIncidentEvent(incidentElement);
                    if (incidentEvent != null) {
                        incidents.add(incidentEvent);
                    }
                } catch (Exception e){
                    Logger.warn(e,"Error parsing incident event from iris event!");
                }
            }
            new StringBuilder().append("Received ").append(incidents.size())
                    .append(" incident events in response to iris event!");
            List<IncidentNotificationData> incidentNotifications =
                    incidents.stream()
                            .map(IncidentEvent::toNotifiableInformation)
                            .collect(Collectors.toList());
            // The order is: one notification per parsed incident, then the global state update,
            // then onNotificationsChanged, and only after that are the incidents stored. The
            // BreachManager steps come last.
            incidentNotifications.forEach(this::notifyNotification);
            GlobalAppState.getInstance().update(BreachEventParser::markAsSeen);
            listener.onNotificationsChanged();
            for (IncidentEvent event:incidents) {
                IncidentRepository.storeFullIncident(AppServices.getGson(), event);
            }
            // Only a BreachManager listener has the parsed incidents handed to its push manager
            // and a fresh fetch started, using the current value of the persistent ZalvoNor time
            // filter.
            if(listener instanceof BreachManager){
                BreachManager breachManager = (BreachManager)listener;
                breachManager.pushManager.ensureEventInfo(ImmediateResult.<List<IncidentEvent>>fromValue(incidents));
                ZalvoNorFilterSettings settings =
                        AppServices.getFiltersManager()
                        .getPersistentFilterSettings(ZalvoNorFilterSettings.class);
                breachManager.fetchIncidents(
                        settings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).getValue());
            }
        }
    }

    /**
     * Mirrors handleIncidentAcknowledgement. It requires "pin" and "uuids", passes a null
     * acknowledgement with the pin state, and refreshes the incident list on completion. Any
     * failure drops the whole event.
     */
    private void handleIncidentPin(JSONObject pinData, String eventUid) {
        try {
            final boolean pinnedStatus = pinData.getBoolean("pin");
            final JSONArray uuidJsonArray = pinData.getJSONArray("uuids");
            final String[] updatedUuidArray = new String[uuidJsonArray.length()];
            for (int i = 0; i < uuidJsonArray.length(); i++) {
                updatedUuidArray[i] = uuidJsonArray.getString(i);
            }
            IncidentRepository.updateIncidentStatus(updatedUuidArray, null,
                    pinnedStatus, this::refreshIncidentList);
        } catch (Exception e) {
            Logger.verbose("Failed to handle incident pinning event");
        }
    }

    /**
     * Parses the Incidents that have changed from an iris Event,
     * and sends this information to the listener
     *
     * @param incidentData the received incident push json
     */
    private void handleIncidentPush(JsonObject incidentData) {
        // Returns at once when the copied state's isVersion5Point3OrLater() is true, so no part of
        // this handler runs then.
        AppState state = GlobalAppState.getInstance().copyState();
        if(state.isVersion5Point3OrLater()){
            return;
        }
        if (listener != null) {
            new StringBuilder().append("Incident push json: ").append(incidentData);

            // A missing "newEvent" counts as new, so {"uuids":["u1"]} raises a notification for
            // u1. "newEvent":false skips the notifications but still reaches the fetch below. For
            // new events "uuids" is required.
            final boolean isNewIncident =
                    !incidentData.has("newEvent") || incidentData.get("newEvent").getAsBoolean();
            if (isNewIncident) {
                JsonArray uuidJsonArray = incidentData.get("uuids").getAsJsonArray();
                for (JsonElement uuid : uuidJsonArray) {
                    listener.onMessageNotification(uuid.getAsString());
                }
                GlobalAppState.getInstance().update(BreachEventParser::markIncidentSeen);
                listener.onNotificationsChanged();
            }
            // The incident fetch runs for new and existing events alike whenever the listener is a
            // BreachManager.
            if(listener instanceof BreachManager){
                ZalvoNorFilterSettings settings =
                        AppServices.getFiltersManager()
                                .getPersistentFilterSettings(ZalvoNorFilterSettings.class);
                BreachManager breachManager = (BreachManager)listener;
                breachManager.fetchIncidents(
                        settings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).getValue());
            }
        }
    }

    /**
     * Prefers a non-null "now" object, then "then", then the object itself. Example:
     * {"now":null,"then":{...}} parses "then". A JSON-null "then" makes getAsJsonObject throw,
     * which is caught here and gives null.
     */
    private BreachModel parseModelFromJson(JsonObject json){
        try {
            if (json.has("now") && !json.get("now").isJsonNull()) {
                return parseBreachModel(json.get("now").getAsJsonObject());
            } else if (json.has("then")) {
                return parseBreachModel(json.get("then").getAsJsonObject());
            } else {
                return parseBreachModel(json);
            }
        } catch (Exception e){
            Logger.wtf(e);
            Logger.verbose("Failed to parse model");
            e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Parses an updated investigation object from an incoming iris event,
     * and sends this information to the listener
     *
     * @param investigationJson The updated investigation object represented as JSON
     */
    private void handleInvestigationUpdate(JsonObject investigationJson) {
        // The parsed investigation is wrapped, as Gson returns it, in an update event and applied
        // to the INVESTIGATIONS category. This handler stores nothing itself.
        AIAInvestigation investigation = gson.fromJson(investigationJson, AIAInvestigation.class);
        new StringBuilder().append("Received updated investigation: ").append(investigation);
        AppServices.getUserSession().applyFilter(new AIAInvestigationUpdateEvent(investigation),
                FilterCategory.INVESTIGATIONS);
    }

    private void handleNocAlert(JsonObject nocAlertJson) {
        // The alert sits under the "json" key of the message. It is announced before it is saved,
        // and the session is told its notifications changed last.
        JsonElement json = nocAlertJson.get("json");
        NocAlert nocAlert = gson.fromJson(json, NocAlert.class);
        new StringBuilder().append("Received NOC alert: ").append(nocAlert);
        NotificationDispatcher.getInstance()
                .notifyNocAlert(
                        AppServices.getUserSession().context,
                        new NocAlertData(nocAlert)
                );

        AppServices.getRoomDb()
                .getSummaryDao()
                .save(nocAlert);

        AppServices.getUserSession().onNotificationsChanged();
    }

    /**
     * Parse the given PTN from the received iris event and save it to the database
     * then notify the user of a newly created PTN.
     *
     * @param jsonData the JSON containing a new PTN
     */
    private void handlePtnCreated(JsonObject jsonData) {
        // The steps run in order: save, notify, then refilter PTNS. A null parse result skips all
        // three.
        PTN ptn = gson.fromJson(jsonData, PTN.class);
        if (ptn != null) {
            new StringBuilder().append("Received PTN created: ").append(ptn);
            AppServices.getRoomDb()
                    .getUsageDao()
                    .saveAll(ptn);
            NotificationDispatcher.getInstance()
                    .notifyPtn(
                            AppServices.getUserSession().context,
                            ptn.getNotifiableInformation()
                    );
            AppServices.getUserSession().applyFilter(new PTNUpdateEvent(ptn), FilterCategory.PTNS);
        }
    }

    /**
     * If this device's id is in the revoke list, mark the stored state as revoked and end the
     * session.
     *
     * @param jsonData the JSON holding the revoke list
     */
    private void handleRevoke(JSONObject jsonData) {
        // The state is copied once, and its deviceUuid is compared with each list entry. On the
        // first match the stored state is marked revoked and the listener is disconnected, and
        // later entries are not read. A JSONException, such as a missing "revokelist", leaves
        // everything unchanged.
        AppState state = GlobalAppState.getInstance().copyState();
        try {
            JSONArray list = jsonData.getJSONArray("revokelist");
            for (int i = 0; i < list.length(); i++) {
                String id = list.getString(i);
                if (state.deviceUuid.equals(id)) {
                    AppStateDatabase.markStateRevoked();
                    listener.onDisconnected();
                    return;
                }
            }
        } catch (JSONException e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Parses JSON data from the summary feed, which contains the user's network data and the number
     * of bytes sent to the instance over the last day.
     *
     * @param summaryData see above
     *
     * @return the parsed Summary object
     */
    @Nullable
    public Summary parseSummary(JsonElement summaryData) {
        // Any Gson failure is logged and turned into null, so parseAndHandleSummary skips
        // handling.
        try {
            return gson.fromJson(summaryData, Summary.class);
        } catch (Exception e) {
            Logger.wtf(e);
            return null;
        }
    }

    /**
     * Stores the given model, device and full breach details in their respective databases!
     * Then, notify the user if we should. The arguments marked skip allow the caller to control
     * whether those parts of the information get parsed/stored.
     *
     * @param breachDetails see above
     * @param skipModel
     * @param skipDevice
     * @param skipNotification
     * @param forceNotification
     */
    public void storeBreach(
            BreachDetails breachDetails,
            boolean skipModel,
            boolean skipDevice,
            boolean skipNotification,
            @Nullable BreachStore.BreachFlags breachFlags,
            boolean isInitialSync,
            boolean forceNotification
    ) {
        BreachReported breachReported = null;
        BreachModel breachModel = null;
        DeviceWithTags deviceInfo = null;
        JsonObject breachData = null;
        JsonArray triggeredFilters;
        JsonArray breachDetailsList;
        BreachNotificationData breachNotification = null;

        // Returns with nothing stored when there is no reported breach. When reported is set,
        // rawJson must be non-null, because it is read unconditionally below.
        if (breachDetails == null || breachDetails.reported == null) {
            return;
        }

        breachReported = breachDetails.reported;
        breachModel = breachDetails.model;
        deviceInfo = breachDetails.deviceInfo;
        breachData = breachDetails.rawJson;

        if (!skipModel){
            BreachModelRepository.saveModel(breachModel);
        }
        if (!skipDevice) {
            storeDeviceOnly(deviceInfo);
        }
        // In an initial sync, the pinned, read and timestamp flags are written together with the
        // breach, and null flags mean not pinned, not read and a null timestamp. Other calls use
        // upsertReported, which takes only the reported breach.
        if(!isInitialSync) {
            BreachStore.upsertReported(breachReported);
        } else {
            BreachStore.upsertBreach(
                    breachReported,
                    breachFlags != null && breachFlags.pinned,
                    breachFlags != null && breachFlags.read,
                    breachFlags == null? null : breachFlags.timestamp
            );
        }

        // Because && binds tighter than ||, this reads forceNotification || (!skipNotification &&
        // session idle). Example: storeBreachQuietly with notification false still notifies when
        // the session is idle, and with true it notifies even while busy.
        if(forceNotification || !skipNotification && !AppServices.getUserSession().isActiveOrRefreshing()) {
            breachNotification = buildBreachNotification(breachDetails);

            if (breachNotification != null) {
                final BreachNotificationData finalNotification = breachNotification;
                // The listener callback runs on the background executor, so it may fire before or
                // after the filters and details below are stored.
                BackgroundExecutor.get()
                        .execute(() -> sendNotification(finalNotification));
            }
        }
        // Triggered display filters and per-event details are parsed last, both keyed by the
        // breach's pbid.
        triggeredFilters = breachData.has("triggeredComponents") ?
                breachData.get("triggeredComponents").getAsJsonArray() : null;
        parseTriggeredFilters(breachReported.pbid, triggeredFilters);

        breachDetailsList = breachData.has("details") ? breachData.get("details").getAsJsonArray() : null;
        parseBreachDetails(breachReported.pbid, breachDetailsList);
    }

    public void processBreach(BreachDetails breachDetails, boolean notification) {
        // Stores everything, including the model and device, and only then asks the session to
        // refresh all models.
        storeBreachQuietly(breachDetails, notification);
        AppServices.getUserSession().refreshAllModels();
    }

    public void storeBreaches(List<BreachDetails> details, boolean forceNotification) {
        // Collect the models and devices of all breaches, keyed by uuid and did
        Map<String, BreachModel> models = new HashMap<>();
        // Models are deduplicated by uuid and devices by did, and the last occurrence wins. Three
        // breaches on one device therefore store that device once.
        details.stream()
                .map(BreachDetails::getModel)
                .filter(Objects::nonNull)
                .forEach(model -> models.put(model.uuid, model));
        Map<Long, DeviceWithTags> devices = new HashMap<>();
        details.stream()
                .map(BreachDetails::getDeviceInfo)
                .filter(Objects::nonNull)
                .forEach(deviceInfo -> devices.put(deviceInfo.getDevice().did, deviceInfo));
        // The busy flag is read once, so every breach in the batch gets the same notification
        // decision.
        boolean isBusy = AppServices.getUserSession().isActiveOrRefreshing();
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        // Store models
        synchronized (BreachModelRepository.class) {
            // Models are saved in one transaction under the repository's class lock. An exception
            // is logged, and the transaction then ends without being marked successful, so none of
            // the batch's models are committed.
            db.beginTransactionNonExclusive();
            try {
                for (BreachModel model : models.values()) {
                    BreachModelRepository.saveModel(model);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.wtf(e);
            } finally {
                db.endTransaction();
            }
        }

        // Store devices
        storeDevices(new ArrayList<>(devices.values()));

        // Store breaches
        synchronized (BreachStore.class) {
            // Flags for every pbid are loaded before the transaction opens. Each detail must have
            // a non-null reported breach, because its pbid is read here without filtering.
            Map<Long, BreachStore.BreachFlags> flags = BreachStore.getFlagsByPbid(
                    details.stream()
                            .map(detail -> detail.getReported().pbid)
                            .collect(Collectors.toList())
                            .toArray(new Long[0])
            );

            db.beginTransactionNonExclusive();
            try {
                for (BreachDetails detail : details) {
                    // Model and device are skipped because they were stored above, and the
                    // notification is skipped while busy unless forceNotification is set. One
                    // failing breach stops the loop and leaves the transaction unmarked, so no
                    // breach in the batch is committed.
                    storeBreach(
                            detail,
                            true,
                            true,
                            isBusy,
                            flags.getOrDefault(detail.getReported().pbid, null),
                            true,
                            forceNotification
                    );
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.wtf(e);
            } finally {
                db.endTransaction();
            }
        }
        // Mark breaches for notification
        if(isBusy) {
            // While busy, the batch's pbids are recorded in NotificationStore instead of being
            // notified now.
            List<Long> pbids = details.stream()
                    .map(BreachDetails::getReported)
                    .filter(Objects::nonNull)
                    .map(BreachEventParser::getReportedPbid)
                    .collect(Collectors.toList());
            NotificationStore
                    .getInstance()
                    .saveBreaches(AlertUtils.toPrimitiveLongs(pbids.toArray(new Long[0])));
        }

        // Notify categories
        AppServices.getUserSession().filterBy(FilterCategory.MODELS,  FilterCategory.DEVICES);
    }

    /**
     * Store a device in the devices table alongside its tags
     *
     * @param deviceInfo
     */
    public void storeDevice(
            DeviceWithTags deviceInfo, @Nullable Boolean isPinned
    ) {
        // Returns without storing anything when there is no device.
        if (deviceInfo == null || deviceInfo.device == null) {
            return;
        }

        // Each tag is saved on its own, and the device's tag links are replaced only when at least
        // one tag exists. An empty or null tag list leaves the existing links as they are.
        if (deviceInfo.tags != null) {
            // Store tags for device
            ArrayList<Long> tagIds = new ArrayList<>();
            for (BreachTag tag : deviceInfo.tags) {
                tagIds.add(tag.tid);
                TagTable.saveTag(tag);
            }
            if (!tagIds.isEmpty()) {
                DeviceTagDao.replaceDeviceTags(deviceInfo.device.did, tagIds);
            }
        }

        // A null isPinned goes to saveBreachDevice. A non-null value goes to storeBreachDevice
        // with that pinned state, which is how storeDevices carries forward the stored flag.
        if (isPinned == null) {
            DeviceStore.saveBreachDevice(deviceInfo.device);
        } else {
            DeviceStore.storeBreachDevice(deviceInfo.device, isPinned);
        }
    }

    public void storeDevices(List<DeviceWithTags> devices) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // The locks are taken in the order DeviceStore, DeviceTagDao, TagTable. Other code that
        // takes more than one of these monitors should keep this order to avoid deadlock.
        synchronized (DeviceStore.class) {
            synchronized (DeviceTagDao.class) {
                synchronized (TagTable.class) {
                    // Current pinned states are read first, so each re-stored device passes its
                    // existing flag. Devices not found default to false.
                    Map<Long, Boolean> pinnedStates = DeviceStore.getPinnedStates(
                            devices.stream().map(device -> device.getDevice().did).collect(Collectors.toList())
                                    .toArray(new Long[0])
                    );
                    db.beginTransactionNonExclusive();

                    // There is no catch here: an exception ends the transaction without success
                    // and propagates to the caller.
                    try {
                        for (DeviceWithTags device : devices) {
                            storeDevice(device, pinnedStates.getOrDefault(device.getDevice().did, false));
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    public void handleSummary(@NotNull Summary summary) {
        // Replaces the stored summary, stores its bandwidth samples and refilters the SUMMARY
        // category. parseAndHandleSummary calls this only with a non-null summary.
        SummaryTable.replaceSummary(new SummaryReported(summary));
        BandwidthDao.storeBandwidthSamples(summary.bandwidths);
        AppServices.getUserSession().filterBy(FilterCategory.SUMMARY);
    }

    public void handleSolririaOfType(
            @NotNull SolririaType messageType,
            @NotNull JsonElement data,
            String eventUid,
            boolean notification
    ) {
        // A type or state that fails to parse yields null, and the event is then ignored without
        // any refilter.
        SolririaBase<?> solriria = parseSolriria(messageType, data);
        if (solriria != null) {
            handleSolriria(solriria, eventUid, notification);
        }
    }

    @Nullable
    public Summary parseAndHandleSummary(JsonElement data) {
        // Returns the parsed summary, or null when parsing failed and nothing was stored.
        final Summary summary = parseSummary(data);
        if (summary != null) {
            handleSummary(summary);
        }
        return summary;
    }

    public void handleSolriria(@NotNull SolririaBase<?> solriria, String eventUid, boolean notification){
        // Read before the label update, so it reflects the repository as it was before this event.
        // Only an identifier that was not already active can raise a notification.
        final boolean known =
                SolririaRepository.getInstance().isActive(solriria.getIdentifier());

        // Always update label of solriria
        SolririaRepository.getInstance().setLabel(solriria, eventUid);

        new StringBuilder().append("Solriria was known already with ID: ").append(known);

        if (!known) {

            String deviceName;

            try {
                // A device name carried in the payload is preferred; otherwise the name is looked
                // up by device id. A failed lookup leaves an empty name rather than dropping the
                // notification.
                deviceName = solriria.hasDeviceNameKnown()
                        ? solriria.getDeviceNameIfKnown()
                        : DeviceStore.getDeviceNameById(solriria.getDeviceID());

            } catch (Exception e) {
                new StringBuilder().append("Solriria device not found: ")
                        .append(solriria.getDeviceID())
                        .append(", solriria identifier: ")
                        .append(solriria.getIdentifier().toUniqueString());

                deviceName = "";
            }

            SolririaNotificationData notificationData = new SolririaNotificationData(
                    solriria.getIdentifier(),
                    eventUid,
                    AlertUtils.nullToEmpty(solriria.getRelatedModelName()),
                    solriria.getThreatScore(),
                    deviceName,
                    solriria.getMessage(),
                    solriria.getStartTime(),
                    solriria.getState()
            );

            // A notification needs all three conditions: an unknown identifier, an idle session
            // and the notification flag, which handleMessage always passes as true.
            if(!AppServices.getUserSession().isActiveOrRefreshing()) {
                // The user isn't busy, so we should create a notification
                if (notification) {
                    listener.onSolririaNotification(notificationData);
                }
            }

        }
        // The ANTIGENAS category is refiltered in every case, whether the identifier was known or
        // not.
        AppServices.getUserSession().applyFilter(null, FilterCategory.ANTIGENAS);
    }

    public void handleAntigenas(
            @NotNull List<SolririaBase<?>> antigenas, List<String> uuids, boolean notification
    ) {

        // Collect the IDs to search for
        final List<SolririaIdentifier> ids = antigenas
                .stream()
                .map(SolririaAction::getIdentifier)
                .collect(Collectors.toList());

        // antigenas and uuids are paired by index, so uuids must hold at least as many entries. A
        // duplicate identifier keeps the uuid of its last occurrence.
        Map<SolririaIdentifier, String> uuidMap = new HashMap<>();

        for(int i = 0; i < antigenas.size(); i++){
            uuidMap.put(ids.get(i), uuids.get(i));
        }

        // Store all in the DB
        SolririaRepository.getInstance().updateLabels(antigenas, uuids);

        new StringBuilder().append("Stored ").append(antigenas.size()).append(" antigenas");

        // Notifications are considered only when the session is idle and the flag is set.
        // filterExisting decides which identifiers are kept, and the filter keeps the matching
        // actions in their original order.
        if (!AppServices.getUserSession().isActiveOrRefreshing() && notification) {
            final List<SolririaIdentifier> knownActiveAntigenas =
                    SolririaRepository.getInstance().filterExisting(ids);

            final List<SolririaBase<?>> retainedAntigenas = antigenas.stream()
                    .filter(solriria -> isSolririaListed(knownActiveAntigenas, solriria))
                    .collect(Collectors.toList());

            new StringBuilder().append("Raising notifications if needed for ").append(retainedAntigenas.size())
                    .append(" new antigenas!");

            for (SolririaBase<?> parsedSolriria : retainedAntigenas) {

                String devName;

                try {

                    devName =
                            parsedSolriria.hasDeviceNameKnown() ?
                                    parsedSolriria.getDeviceNameIfKnown() :
                                    DeviceStore
                                            .getDeviceNameById(parsedSolriria.getDeviceID());


                } catch (Exception e) {
                    // A failed lookup still notifies, using a fallback name built from the id:
                    // device id 42 gives "ID=42".
                    devName = "ID=" + parsedSolriria.getDeviceID();
                    new StringBuilder().append("Solriria device not found: ")
                            .append(parsedSolriria.getDeviceID())
                            .append(", solriria identifier: ")
                            .append(parsedSolriria.getIdentifier().toUniqueString());
                }

                SolririaNotificationData solririaNotificationData = new SolririaNotificationData(
                        parsedSolriria.getIdentifier(),
                        uuidMap.get(parsedSolriria.getIdentifier()),
                        AlertUtils.nullToEmpty(parsedSolriria.getRelatedModelName()),
                        parsedSolriria.getThreatScore(),
                        devName,
                        parsedSolriria.getMessage(),
                        parsedSolriria.getStartTime(),
                        parsedSolriria.getState()
                );

                // The busy state is checked again for each action, so if the session becomes
                // active part-way through, the remaining notifications are not raised.
                if (!AppServices.getUserSession().isActiveOrRefreshing()) {
                    if (notification) {
                        listener.onSolririaNotification(solririaNotificationData);
                    }
                }
            }
        }
        AppServices.getUserSession().filterBy(FilterCategory.ANTIGENAS);
    }

    public void storeDeviceOnly(DeviceWithTags deviceInfo) {
        // Passing null for isPinned takes the saveBreachDevice path in storeDevice.
        storeDevice(deviceInfo, null);
    }

    public void storeBreachQuietly(BreachDetails details, boolean notification) {
        // Stores model, device and breach outside an initial sync. The notification argument
        // becomes forceNotification, so true notifies even while busy and false still notifies
        // when idle.
        storeBreach(details, false, false, false, null, false, notification);
    }

    public SolririaBase<?> parseSolriria(
            @NotNull SolririaType type,
            @NotNull JsonElement data
    ) {

        final SolririaBase<?> solriria;

        try {

            // Get the model for the given type
            if(SdkVersionCheck.isFeatureEnabled(8)) {
                data.toString();
            }
            // The concrete class comes from SolririaBase.getModelForType. Any exception is logged
            // and turned into null, including the one raised when a JSON null leaves solriria null
            // before parseState.
            solriria = gson.fromJson(
                    data,
                    SolririaBase.getModelForType(type)
            );

            // When the data is a JSON object, validate the state it carries
            if(data instanceof JsonObject){
                JsonObject obj = (JsonObject)data;
                // A "state" string that parseState rejects throws InvalidObjectException, which
                // the catch below turns into null. An object without "state" is accepted as
                // parsed, and non-object data is not checked.
                if(obj.has("state")){
                    if(!solriria.parseState(
                            obj.get("state").getAsString())){
                        // Invalid state
                        throw new InvalidObjectException("Invalid solriria state in json");
                    }
                }
            }

        } catch (Exception e) {
            Logger.warn(e, "Failed to parse message");
            e.getLocalizedMessage();
            return null;
        }

        return solriria;
    }

    public BreachEventParser.BreachDetails parseBreachReported(JsonObject breachJSON, String eventUid) {

        // A missing "pbid" is only logged, but the next line then throws on the null element, so
        // such a breach never reaches storage.
        if (!breachJSON.has("pbid")) {
            Logger.verbose("MALFORMED breach json: " + breachJSON.toString());
        }

        final Long pbid = breachJSON.get("pbid").getAsLong();
        BreachReported breachReported = new BreachReported();
        breachReported.pbid = pbid;
        if (breachJSON.has("acknowledged")) {
            // An "acknowledged" object counts as true whatever it holds. Otherwise the value is
            // read as a boolean, and an absent key means false.
            breachReported.acknowledged = (breachJSON.get("acknowledged").isJsonObject()) ||
                    (breachJSON.get("acknowledged").getAsBoolean());
        } else {
            breachReported.acknowledged = false;
        }
        // A missing "score" defaults to 1. "time" is required and read as epoch milliseconds.
        breachReported.score =
                !breachJSON.has("score") ? 1 : breachJSON.get("score").getAsDouble();
        breachReported.time = new Date(breachJSON.get("time").getAsLong());
        breachReported.eventUid = eventUid;

        final BreachModel breachModel =
                (!breachJSON.has("model")) ? null : parseModelFromJson(breachJSON.get("model").getAsJsonObject());
        // A missing "model" key, an unparsable model or a model without a uuid returns null, and
        // the caller drops the breach.
        if (breachModel == null || breachModel.uuid == null) {
            Logger.verbose("returned model is null pbid=%s", pbid);
            return null;
        }

        // "device" is required. Its did and the model uuid are copied into the reported breach
        // before the bundle is returned.
        final BreachEventParser.DeviceWithTags breachDevice =
                parseBreachDevice(breachJSON.get("device").getAsJsonObject());


        if (breachDevice == null || breachDevice.device == null){
            Logger.verbose("[UPDATER] returned breachDevice null for pbid=%s for model %s", pbid, breachModel.modelName);
            return null;
        }

        breachReported.deviceId = breachDevice.device.did;
        breachReported.modelUuid = breachModel.uuid;

        return new BreachDetails(breachReported, breachModel, breachDevice, breachJSON);
    }

    public long parseBreachComment(JSONObject breachCommentJSON, String eventUid) {
        // Returns -1 when parsing fails, and that is the value handleBreachComment passes to the
        // listener.
        BreachComment comment =
                AlertUtils.parseJsonObject(gson, breachCommentJSON, BreachComment.class);
        if (comment == null) {
            Logger.verbose("Failed to parse breach comment");
            return -1;
        }
        // "pbid" and "time" from the raw JSON override the parsed fields when present. Because -1
        // is the default, a literal -1 in the JSON is treated as absent.
        if (breachCommentJSON.optLong("pbid", -1) != -1) {
            comment.pbid = breachCommentJSON.optLong("pbid", -1);
        }
        if (breachCommentJSON.optLong("time", -1) != -1) {
            comment.timestamp = breachCommentJSON.optLong("time", -1);
        }

        // Escaped newlines are turned into real line breaks, as in the incident comment handlers,
        // before the comment is stored with its event uid.
        final String message = comment.message;
        if (message != null) {
            comment.message = message.replaceAll(Pattern.quote("\\n"), "\n");
        }
        BreachCommentDao.insertSentComment(comment, eventUid);
        return comment.pbid;
    }


    /**
     * Parses a breach device from a JSON, and returns it in a {@link DeviceWithTags} object.
     *
     * @param breachDeviceData the breach device as a JSONObject
     * @return the parsed DeviceInfo
     */
    public DeviceWithTags parseBreachDevice(JsonObject breachDeviceData) {

        // "did" is required. A value of 0 or below is only logged, and the device is still built
        // with it.
        final Long did = breachDeviceData.get("did").getAsLong();

        if(did <= 0){
            new StringBuilder().append("Negative device ID! Full device received: ")
                    .append(breachDeviceData.toString());
        }

        final JsonArray breachDeviceTags =
                !breachDeviceData.has("tags") ? null : breachDeviceData.get("tags").getAsJsonArray();


        ArrayList<BreachTag> tags = new ArrayList<>();

        // Tags stay an empty list when "tags" is absent.
        if (breachDeviceTags != null) {
            tags = parseTags(breachDeviceTags);
        }

        BreachDevice breachDevice = new BreachDevice();
        breachDevice.did = did;

        breachDevice.hostname =
                !breachDeviceData.has("hostname") ? null : breachDeviceData.get("hostname").getAsString();

        breachDevice.label =
                !breachDeviceData.has("devicelabel") ?
                        null :
                        breachDeviceData.get("devicelabel").getAsString();

        breachDevice.ipAddress =
                !breachDeviceData.has("ip") ? null : breachDeviceData.get("ip").getAsString();
        // Without "ips", a single address is built from "ip" and stamped with the current time,
        // and ips stays unset when "ip" is also absent. With "ips", every element becomes an
        // address, and ipAddress is replaced by the one with the largest timems.
        if(!breachDeviceData.has("ips")){
            if(breachDevice.ipAddress != null){
                breachDevice.ips = new BreachDevice.IpAddress[]{
                    new BreachDevice.IpAddress(breachDevice.ipAddress, System.currentTimeMillis())
                };
            }
        } else {
            final Iterable<JsonElement> ips =
                    breachDeviceData.get("ips").getAsJsonArray();
            List<BreachDevice.IpAddress> addresses = new ArrayList<>();
            ips.forEach(ipAddress -> addIpAddress(addresses, ipAddress));
            // Example: ips [{ip A, timems 100}, {ip B, timems 200}] sets ipAddress to B. An empty
            // "ips" array leaves ipAddress as read from "ip".
            breachDevice.ips = addresses.toArray(new BreachDevice.IpAddress[0]);
            // Get the most recent IP address
            addresses
                    .stream()
                    .max(Comparator.comparing(BreachDevice.IpAddress::getTimeMillis))
                    .ifPresent(latest -> setDeviceIp(breachDevice, latest));
        }
        breachDevice.macAddress =
                !breachDeviceData.has("macaddress") ? null : breachDeviceData.get("macaddress").getAsString();
        breachDevice.typeName =
                !breachDeviceData.has("typename") ? null : breachDeviceData.get("typename").getAsString();

        // Shoves whatever comes in the credentials list into credential field

        final JsonArray
                breachDeviceCredentials =
                (!breachDeviceData.has("credentials")) ?
                        null :
                        breachDeviceData.get("credentials").getAsJsonArray();
        // Entries may be plain values or objects with a "credential" key. Empty or unusable
        // entries are skipped and the rest joined by ", ", so ["a", {"credential":"b"}, {}] gives
        // "a, b". If nothing is usable, the field is left unset.
        if (breachDeviceCredentials != null) {
            if (breachDeviceCredentials.size() > 0) {
                StringBuilder credentialString = new StringBuilder();
                for (int ii = 0; ii < breachDeviceCredentials.size(); ii++) {
                    final JsonElement
                            credElement =
                            breachDeviceCredentials
                                    .get(ii);
                    String element = null;
                    if(credElement.isJsonPrimitive()){
                        element = credElement.getAsString();
                    } else if(credElement.isJsonObject()) {
                        JsonObject credJsonObj =
                                credElement.getAsJsonObject();
                        if (credJsonObj.has("credential")) {
                            element = credJsonObj.get("credential").getAsString();
                        }
                    }
                    if (element == null || element.isEmpty()) {
                        continue;
                    }
                    if (credentialString.length() > 0) {
                        credentialString.append(", ");
                    }
                    credentialString.append(element);
                }
                if (credentialString.length() > 0) {
                    breachDevice.credentials = credentialString.toString();
                }
            }
        }
        breachDevice.subnet =
                !breachDeviceData.has("subnet")
                        ? null
                        :
                        breachDeviceData.get("subnet").getAsString();

        breachDevice.subnetLabel =
                (!breachDeviceData.has("subnetlabel")) ?
                        null
                        :
                        breachDeviceData.get("subnetlabel").getAsString();

        return new DeviceWithTags(breachDevice, tags);

    }

    // to parse a list of EmailAPIFilters in a nested object
    public List<EmailAPIFilter> parseEmailApiFilters(JsonElement filterList) {
        // TypeToken keeps the List element type, which a plain class literal would lose at
        // runtime, so Gson builds EmailAPIFilter objects rather than maps.
        final Type resultListType = new TypeToken<List<EmailAPIFilter>>() {
        }.getType();

        return gson.fromJson(
                filterList,
                resultListType
        );
    }

    // to parse a list of EmailActionTakenInfo
    public List<EmailActionTakenInfo> parseEmailActionsTaken(String actionsTaken) {
        // Uses the same TypeToken approach for a list of actions-taken records, parsed from raw
        // text.
        final Type resultListType = new TypeToken<List<EmailActionTakenInfo>>() {
        }.getType();

        return gson.fromJson(
                actionsTaken,
                resultListType
        );
    }

    // to parse a single EmailDashboardInfo
    public EmailDashboardInfo parseEmailDashboard(String emailDashboardData) {
        // For a single non-generic type, this TypeToken is equivalent to passing
        // EmailDashboardInfo.class.
        final Type resultListType = new TypeToken<EmailDashboardInfo>() {
        }.getType();

        return gson.fromJson(
                emailDashboardData,
                resultListType
        );
    }

    // to parse a single EmailDetailedInfo
    public EmailDetailedInfo parseEmailDetailed(String emailDetailedData) {
        // Single-object parse, equivalent to passing EmailDetailedInfo.class.
        final Type resultListType = new TypeToken<EmailDetailedInfo>() {
        }.getType();

        return gson.fromJson(
                emailDetailedData,
                resultListType
        );
    }

    // to parse a list of EmailSummaryInfo
    public List<EmailSummaryInfo> parseEmailSummaries(String emailSummaryData) {
        // The generic list type keeps each element an EmailSummaryInfo.
        final Type resultListType = new TypeToken<List<EmailSummaryInfo>>() {
        }.getType();

        return gson.fromJson(
                emailSummaryData,
                resultListType
        );
    }

    // to parse a list of EmailTags
    public List<EmailTag> parseEmailTags(String tagsData) {
        // The generic list type keeps each element an EmailTag.
        final Type resultListType = new TypeToken<List<EmailTag>>() {
        }.getType();

        return gson.fromJson(
                tagsData,
                resultListType
        );
    }

    /**
     * Takes a list of breach details from a JSON, and stores the details in the local
     * database.
     *
     * @param breachDetailsParentId see above
     * @param breachDetails see above
     */
    public void storeBreachDetails(
            long breachDetailsParentId,
            JsonArray breachDetails
    ) {
        // Null input returns at once. Otherwise the lock shared with handleMessage is held, so
        // these details are never parsed while an incoming message is being dispatched on this
        // parser.
        if (breachDetails == null) {
            return;
        }

        synchronized (lock) {
            parseBreachDetails(breachDetailsParentId, breachDetails);

        }
    }

    /**
     * Handles incident comments properly
     *
     * @param sourceUuids the UUIDs of all incidents for which the comments apply
     * @param commentJsonData the JSON carrying the comments for an incident.
     */
    public void handleIncidentComments(
            String[] sourceUuids,
            JsonArray commentJsonData
    ) {
        // A null array does nothing, not even a listener call.
        if (commentJsonData == null) {
            return;
        }

        new StringBuilder().append("Received ").append(commentJsonData.size())
                .append(" comments on incident event!");
        for (int i = 0; i < commentJsonData.size(); i++) {
            // Each element must be an object; getAsJsonObject throws otherwise and ends the loop.
            // A comment that fails to parse is skipped.
            JsonObject commentJson = commentJsonData.get(i).getAsJsonObject();
            if (commentJson != null) {
                IncidentComment comment =
                        AlertUtils.parseJson(gson, commentJson.toString(), IncidentComment.class);
                if (comment == null) {
                    Logger.verbose("Failed to parse incident comment");
                    continue;
                }
                // "incident_id" and "time" from the raw JSON override the parsed uuid and
                // timestamp when present, and a time of -1 counts as absent.
                final String incidentId =
                        commentJson.has("incident_id")
                                ? commentJson.get("incident_id").getAsString()
                                : null;
                if (incidentId != null) {
                    comment.uuid = incidentId;
                }

                final long timestamp =
                        commentJson.has("time")
                                ? commentJson.get("time").getAsLong()
                                : -1;
                if (timestamp != -1) {
                    comment.timestamp = timestamp;
                }

                final String message = comment.message;
                if (message != null) {
                    comment.message = message.replaceAll(Pattern.quote("\\n"), "\n");
                }
                // Every comment is stored against all sourceUuids, and the listener is told once,
                // after the loop, with that same array.
                IncidentCommentDao.storeSentComment(comment, sourceUuids);
            }
        }

        if (listener != null) {
            listener.onIncidentCommentsUpdated(sourceUuids, false);
        }
    }

    @Nullable
    public IncidentEvent parseIncidentEvent(JsonElement incidentData) {
        // Tweak the incoming iris event payload hold the JSON into a format which we can
        // deserialize into the incident API object
        // Make the summary a string by wrapping it into an object
        JsonObject eventJson = incidentData.getAsJsonObject();
        // The given element is changed in place. Example: "summary":"Port scan" becomes
        // {"valueType":"string","value":"Port scan"}, while an object summary or an empty string
        // is left unchanged.
        if (eventJson.has("summary")
                && !eventJson.get("summary").isJsonObject()) {
            String summaryText = eventJson.get("summary").getAsString();
            if (!summaryText.isEmpty()) {
                JsonObject summaryContainer = new JsonObject();
                summaryContainer.addProperty("valueType", "string");
                summaryContainer.addProperty("value", summaryText);
                eventJson.remove("summary");
                eventJson.add("summary", summaryContainer);
            }
        }
        // Deserialize into full incident object
        return AlertUtils.parseJson(
                AppServices.getGson(),
                eventJson.toString(),
                IncidentEvent.class
        );
    }

    public String generateMac(String message) {
        // Without a server UUID there is no key, so null is returned, which isSignatureValid
        // treats as a failed check.
        AppState state = GlobalAppState.getInstance().copyState();

        if (state.serverUuid == null) {
            Logger.verbose("Failed to generateMAC serverUuid is null");
            return null;
        }

        // Strips out any unsupported characters before running hashing algorithm
        final String strippedMessage = message.replaceAll(
                "[^-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890+*=(),.:!_\"]",
                "");
        // The key is the server UUID's bytes and the input is the stripped message, both encoded
        // with the platform default charset. Only letters, digits and the listed punctuation
        // survive stripping, so {"a": 1} is signed as "a":1. A sender's MAC matches only if it was
        // computed over the same stripped text.
        SecretKeySpec signingKey = new SecretKeySpec(state.serverUuid.getBytes(), "HmacSHA1");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawMac = mac.doFinal(strippedMessage.getBytes());
            // EncodingUtils.encode turns the raw digest into the text form that isSignatureValid
            // compares with the subject.
            return EncodingUtils.encode(rawMac);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.verbose(e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Verifies the signature of the given message and, if valid, handles its payload.
     *
     * @param signedMessage see above
     */
    public void handleSignedMessage(SignedMessage signedMessage) {
        // The state is copied once here, only to read troubleshootingMode in the failure branches.
        AppState state = GlobalAppState.getInstance().copyState();
        // The message's own validity check runs before the signature check, so malformed messages
        // are dropped without computing a MAC.
        if (!signedMessage.isValid()) {
            Logger.verbose("Failed to parse message : Invalid message detected");
            return;
        }
        if (isSignatureValid(signedMessage)) {
            // A valid session sees this decoded payload

            final String decodedPayload = signedMessage.payload;

            SdkVersionCheck.isFeatureEnabled(8);

            // An empty payload passes the signature check but is then ignored.
            if (decodedPayload.isEmpty()) {
                return;
            }

            // Any exception from handling is caught and logged, including the RuntimeException
            // that handleMessage throws for non-JSON text. With troubleshootingMode 1 the user
            // also sees the subject of the discarded message.
            try {
                handleMessage(decodedPayload, signedMessage.uid, signedMessage.date);
            } catch (Exception e) {
                Logger.warn(e, e.getLocalizedMessage());
                if (state.troubleshootingMode == 1) {
                    listener.showTroubleshootingMessage(
                            "Unable to decode message payload, discarding message with subject '" +
                                    signedMessage.subject + "'"
                    );
                }
            }
        } else {
            // A failed signature is logged with a coarse classification of the payload, and
            // nothing in the payload is handled.
            Logger.verbose("Invalid signature %s",
                    classifyMessage(signedMessage.payload));
            if (state.troubleshootingMode == 1) {
                listener.showTroubleshootingMessage(
                        "Signature of received message is not valid, discarding message with subject '" +
                                signedMessage.subject + "'"
                );
            }
        }
    }


    /**
     * Handles parsing and storing an incoming JSON message. This could be an event
     * (e.g. an Solriria or a breach event), a summary statistic of the breach,
     * solriria or model feeds, or a breach comment, among others.
     *
     * @param messageJson see above
     */
    public void handleMessage(String messageJson, String eventUid, Date receivedTime) {

        final JSONObject jsonObj;

        try {
            // Text that is not a JSON object fails here and is rethrown unchecked, so nothing is
            // dispatched.
            jsonObj = new JSONObject(messageJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // The same text is parsed again with Gson, because some handlers read org.json objects and
        // others read Gson trees.
        final JsonElement gsonJson = JsonParser.parseString(messageJson);

        // Parse the type
        EventType type;
        // Classification and handling all run under the lock, so one message is processed at a
        // time per parser and never overlaps storeBreachDetails.
        synchronized (lock) {
            type = EventType.parseType(jsonObj);

            switch (type) {
                // SaaS events carry the action under "action". Firewall events use "action" when
                // it is an object and the whole message otherwise. Network events pass the whole
                // message.
                case SOLRIRIA_SAAS:
                    new StringBuilder().append("Received solriria saas event: ").append(messageJson);
                    handleSolririaOfType(SolririaType.SAAS, gsonJson.getAsJsonObject().get("action"), eventUid, true);
                    break;
                case SOLRIRIA_FIREWALL:
                    new StringBuilder().append("Received solriria firewall event: ").append(messageJson);
                    if(gsonJson.getAsJsonObject().get("action").isJsonObject()){
                        handleSolririaOfType(
                                SolririaType.FIREWALL,
                                gsonJson.getAsJsonObject().get("action"), eventUid, true
                        );
                    } else {
                        handleSolririaOfType(SolririaType.FIREWALL, gsonJson.getAsJsonObject(), eventUid, true);
                    }
                    break;
                case SOLRIRIA_NETWORK:
                    new StringBuilder().append("Received solriria network event: ").append(messageJson);
                    handleSolririaOfType(SolririaType.NETWORK, gsonJson, eventUid, true);
                    break;
                case BREACH:
                    // The true flag becomes forceNotification through processBreach and
                    // storeBreachQuietly, so a breach from a live message notifies even while the
                    // session is busy.
                    handleBreach(gsonJson.getAsJsonObject(), eventUid, true);
                    break;
                case BREACH_COMMENT:
                    handleBreachComment(jsonObj, eventUid);
                    break;
                case BREACH_ACKNOWLEDGEMENT:
                    applyBreachAcknowledgement(jsonObj);
                    break;
                case INCIDENT_COMMENT:
                    handleIncidentComment(jsonObj);
                    break;
                case INCIDENT_ACKNOWLEDGEMENT:
                    handleIncidentAcknowledgement(jsonObj, eventUid);
                    break;
                case INCIDENT_PUSH:
                    handleIncidentPush(gsonJson.getAsJsonObject());
                    break;
                case STAPI_NOC_ALERT:
                    handleNocAlert(gsonJson.getAsJsonObject());
                    break;
                case ZALVONOR_INVESTIGATION_STATE_UPDATE:
                    handleInvestigationUpdate(gsonJson.getAsJsonObject());
                    break;
                case ZALVONOR_NOTIFICATION:
                    handleIncidentNotification(gsonJson.getAsJsonObject());
                    break;
                case INCIDENT_PIN:
                    handleIncidentPin(jsonObj, eventUid);
                    break;
                case SUMMARY_STATS:
                    parseAndHandleSummary(gsonJson);
                    break;
                case PTN_CREATED:
                    handlePtnCreated(gsonJson.getAsJsonObject());
                    break;
                case PTN_UPDATED:
                    handlePtnUpdate(gsonJson.getAsJsonObject());
                    break;
                case REVOKE:
                    handleRevoke(jsonObj);
                    break;
                case INVALID:
                    Logger.verbose("Received invalid type");
                    break;
                default:
                    // Reached only for kinds without a case above, such as DEVICE and
                    // AGE_NOTIFICATION.
                    Logger.debug("un-covered event type %s", type);
            }
        }
    }

    /**
     * Return the string name of each inhibitor element in the list contained in an
     * available-inhibitors response.
     * @param response as JSON
     * @return the inhibitor names
     */
    public String[] parseAvailableInhibitors(String response) {
        // The response must be an object holding an "available_inhibitors" array of strings. Each
        // element is read with getAsString, and the result keeps the array's order.
        JsonElement responseElement = JsonParser.parseString(response);
        Iterable<JsonElement> elements = responseElement.getAsJsonObject().getAsJsonArray("available_inhibitors");
        List inhibitors = new ArrayList<String>();
        elements.forEach(element -> addInhibitor(inhibitors, element));
        return (String[]) inhibitors.toArray(new String[0]);
    }

    /**
     * Helper method for the {@link #handleIncidentNotification(JsonObject)} method
     * that passes the incident notification data to the listener.
     */
    private void notifyNotification(IncidentNotificationData incidentData) {
        // Called once per parsed incident, before the incidents are stored.
        listener.onIncidentNotification(incidentData);
    }

    private static void markAsSeen(AppState state) {
        // Runs inside GlobalAppState.update on the state it passes in, setting lastRefreshMillis
        // to 1.
        state.lastRefreshMillis = 1L;
    }

    private static void markIncidentSeen(AppState state) {
        // Same update as markAsSeen, used by the incident push path.
        state.lastRefreshMillis = 1L;
    }

    /**
     * Method handle conversion of BreachDevice.IpAddress to use ip address
     * @param breachDevice to update
     * @param ip address to use
     */
    private static void setDeviceIp(BreachDevice breachDevice, BreachDevice.IpAddress ip) {
        // Only the address string is copied; the device's ips array is left unchanged.
        breachDevice.ipAddress = ip.getIpAddress();
    }

    /**
     * Add JSON element as a string to the list of inhibitors
     * @param inhibitors to add to
     * @param element the JSON element to add
     */
    private static void addInhibitor(List inhibitors, JsonElement element) {
        // Each element must be a JSON primitive. getAsString throws otherwise and aborts the whole
        // parse.
        inhibitors.add(element.getAsString());
    }

    /**
     * Utility method for returning the objects in the retained
     * list from the solririaIDs list defined within the {@link #handleAntigenas(List, List, boolean)} method.
     *
     * @param knownActiveAntigenas see above
     * @param parsedSolriria see above
     *
     * @return true if the solririaBase element is in the list and false otherwise
     */
    private static boolean isSolririaListed(
            List<SolririaIdentifier> knownActiveAntigenas,
            SolririaBase<?> parsedSolriria
    ) {
        // Relies on SolririaIdentifier.equals, since contains compares elements by equals.
        return knownActiveAntigenas.contains(parsedSolriria.getIdentifier());
    }

    /**
     * Push notification to user.
     *
     * @param breachNotification: the Notification to send.
     */
    private void sendNotification(BreachNotificationData breachNotification) {
        // Runs on the background executor thread started in storeBreach, not on the thread that
        // parsed the breach.
        listener.onBreachNotification(breachNotification);
    }

    /**
     * Returns the pbid of the given reported breach.
     */
    private static Long getReportedPbid(BreachReported breachReported) {
        // Used by storeBreaches to collect pbids after null reported breaches are filtered out.
        return breachReported.pbid;
    }

    @Nullable
    public ZalvoNorSummaryData parseZalvoNorSummary(JsonElement json) {
        // Uses the application-wide Gson from AppServices rather than the injected one.
        return AppServices.getGson()
                .fromJson(
                        json,
                        ZalvoNorSummaryData.class
                );
    }

    public CampaignPage parseCampaignPage(String json) {
        // A thin Gson wrapper. Like the other parse helpers below, it does no validation of its
        // own.
        return gson.fromJson(json,CampaignPage.class);
    }

    public IncidentEventsPushDigest parseIncidentDigest(JsonElement json) {
        return gson.fromJson(json, IncidentEventsPushDigest.class);
    }

    public IncidentGroup parseIncidentGroup(JsonElement json) {
        return gson.fromJson(json, IncidentGroup.class);
    }

    public void handleEvent(com.zallenia.zallenia.models.response.Event event) {
        // Runs the same dispatch as a signed message, but without any signature check.
        handleMessage(event.eventJSON, event.uid, event.timestamp);
    }

    public MitreTacticsSummary parseMitreSummary(String json) {
        return gson.fromJson(json, MitreTacticsSummary.class);
    }

    public Map<String, Boolean> parseAcknowledgedMap(String json) {
        // An anonymous TypeToken subclass keeps the Map<String, Boolean> type, so the values come
        // back as Boolean rather than generic objects.
        return gson.fromJson(json, new TypeToken<Map<String, Boolean>>() {}.getType());
    }
}
