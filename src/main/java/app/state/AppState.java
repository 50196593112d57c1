/*
 * Holds one user's app configuration and session: connector registration for IMAP, Iris or demo,
 * sort and filter choices, refresh and locale settings, server info with its version and
 * permissions, and the timestamps used for session expiry. Registration methods set connectionType
 * and credentials, which the is...Configured checks read back. The server version from sabreTime
 * is parsed by regex and gates hasPermission and other feature checks, and an unparseable version
 * counts as new enough. Instances are tied to a global state: register fills one from it, copyTo
 * writes one into another, and refreshTimestamp pushes the touch time back through
 * GlobalAppState.update. The static AES-CBC helpers share one layout, a 16-byte IV followed by the
 * ciphertext and carried as NO_WRAP base64, while decryptWithAppKey takes its IV separately.
 */
package app.state;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.ModuleInfo;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.HashUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.logging.Logger;
import solriria.ModelFilters;
import settings.SelectableItem;
import app.cyrolia.SolririaState;
import app.cyrolia.Categories;
import app.cyrolia.ConnectorType;
import util.ArrayUtils;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

// Represents the state of the app
public class AppState {
    /**
     * Resource ids of the sort option labels; the array holds ids only, so each entry's position
     * is what ties it to an option.
     */
    public final static int[] sortLabelResIds = {
            R.string.filter_sortby_highestScore,
            R.string.filter_sortby_mostRecent,
            R.string.filter_sortby_fewestBreaches
    };
    /**
     * Resource ids of the five time period labels, held in the same position-based form as the
     * sort labels.
     */
    public final static int[] timePeriodLabelResIds = {
            R.string.filter_timeperiod_lastMonth,
            R.string.filter_timeperiod_lastWeek,
            R.string.filter_timeperiod_last24hr,
            R.string.filter_timeperiod_last3hr,
            R.string.filter_timeperiod_last6hr
    };
    /**
     * Random UUID from the constructor until a registration call replaces it with the server's
     * value.
     */
    public String serverUuid;
    public String deviceUuid;
    /**
     * Base64 IV that decryptWithAppKey pairs with emailPassword; isImapConfigured requires the two
     * to decrypt together.
     */
    public String encryptionIv;
    /**
     * Key for encryptWithDeviceKey. It starts as an empty array, which encryptAes rejects, so
     * encryption returns null until a key is assigned; copyTo copies the bytes rather than sharing
     * the array.
     */
    public byte[] deviceKey;
    public String locale;
    /**
     * INVALID means unregistered: isConfigured tests only this field, and each
     * apply...Registration method sets IMAP, IRIS or DEMO.
     */
    public ConnectorType connectionType = ConnectorType.INVALID;
    public String emailServer;
    public int emailServerImapPort;
    public String emailAddress;
    /**
     * Stored encrypted under the app key; getDecryptedPassword gives the clear text.
     */
    public String emailPassword;
    public Boolean emailServerTls, emailServerSsl;
    public String irisServerUrl;
    public String registrationKey;
    public String username;
    public String secondaryToken;
    public String sessionToken;
    public int pageCount;
    public String sessionCookie;
    public int sortModels;
    public long lastRefreshMillis;
    /**
     * Package-private; refreshTimestamp sets it and mirrors it into the global state, and
     * isSessionExpired measures inactivity from it.
     */
    long lastTouchMillis;
    public long lastCheckMillis;
    public int aggregationCount;
    public AggregationUnit aggregationUnit;
    public AppLocale appLocale;

    /**
     * Keys are UserPermission API names; hasPermission treats an empty map as allow-all, and
     * setPermissionMap stores a copy.
     */
    private Map<String, Boolean> permissionMap;
    /**
     * Matches only a whole 5.1.x version with a numeric patch, as used by isVersion5Point1.
     */
    private final Pattern version51Pattern = Pattern.compile("5\\.1\\.\\d+");
    /**
     * Needs a dot after the minor number, so 6.1.4 gives 6 and 1, while a bare 6.1 or Unknown does
     * not match.
     */
    private final Pattern versionMajorMinorPattern = Pattern.compile("(\\d+)\\.(\\d+)\\..*");
    /**
     * Major, minor and a numeric revision, with anything after them ignored: 6.1.4-rc gives 6, 1
     * and 4.
     */
    private final Pattern versionPattern = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+).*");
    /**
     * Module info by name; hasEmailModule looks up the email entry. setModules replaces this map
     * reference without copying.
     */
    private Map<String, ModuleInfo> modules = new HashMap<>();

    public List<NavbarPage> navbarPages;
    /**
     * Server info that supplies the version string and the feature flags read by
     * isInvestigationsEnabled and isSolririaEmailAllowed; null means not yet known.
     */
    public SabreTime sabreTime;
    /**
     * Set by updateLocale after the new locale has been applied to these resources.
     */
    public Resources resources;
    /**
     * An item marked selected makes isAllowedTag reject tags with that label, while getFilterTags
     * turns every label, selected or not, into a tag prefix.
     */
    public List<SelectableItem> categoryFilters;
    /**
     * 0 selects a one month window in getDefaultTimeRange and getPeriodStartMillis; any other
     * value selects one week.
     */
    public int timeRangeType;
    /**
     * Selects the inactivity limit in isSessionExpired: 1 is 15 minutes, 2 is one hour, anything
     * else five minutes.
     */
    public int refreshIndex;
    /**
     * Index into the 15, 30, 60 and 120 minute table of getRefreshIntervalSeconds; an index out of
     * range falls back to 15 minutes.
     */
    public int refreshSecondsIndex;
    public String lastError;
    public int troubleshootingMode;
    /**
     * While nonzero, isPendingSync reports false whatever pendingSync holds.
     */
    public int realtimeNotifications;
    public int refreshSeconds = 60;
    public int refreshMode = 0;
    /** When set, detail screens always fetch referenced items again instead of reading the cache. */
    public boolean alwaysReplace;
    /**
     * A non-empty value puts the state in demo mode through isDemo; IMAP and Iris registration
     * clear it, demo registration sets it.
     */
    public String showAsset;
    public int sortDevices;
    public int sortBreaches;
    public int orderUnread;
    public int filterUnread;
    public int filterUnacknowledged;
    public long lastSyncMillis;
    public boolean disabled;
    /**
     * The category fields hold the categories the user has chosen to hide; the getVisible and
     * getAvailable methods subtract them from the full lists.
     */
    private BreachModel.ModelCategory[] breachCategories = Categories.noModelCategories;
    private IncidentEvent.IncidentCategory[] incidentCategories = Categories.criticalIncidentCategories;
    private SolririaState[] dataTypes = Categories.inactiveStates;
    private NocAlert.PriorityLevel[] priorityLevels = Categories.criticalPriorities;
    public RefreshInterval refreshInterval;
    public String serverFqdn;
    public String lastUidValidity;
    /** The IMAP client's request id, read when ImapManager starts; nothing stores one yet. */
    public Integer savedRequestId;
    /** Alerts already seen; emptied when the cached data is cleared. */
    public List<String> seenAlertIds = new ArrayList<>();
    public boolean pendingSync = false;
    /** Set once the main screen has done its first time-filtered fetch for this session. */
    public boolean startupRefreshDone;
    /**
     * Compared by isSessionStale; while it is still 0 the state counts as stale.
     */
    public long lastActiveMillis;
    /**
     * Filled by the injector call in the constructor; encryptCredentials uses it to serialise the
     * registration payload.
     */
    Gson gson;

    public AppState() {
        // Injection runs first so injected fields such as gson are set before the defaults below
        // are assigned.
        InjectorHolder.getInjector().injectAppState(this);

        // A fresh random id per instance; registration or a copy from the global state overwrites
        // it.
        serverUuid = UUID.randomUUID().toString();
        disabled = false;
        refreshIndex = 0;
        emailServerImapPort = 0;
        emailServerTls = false;
        emailServerSsl = false;
        sessionCookie = null;
        lastUidValidity = null;
        sortModels = 0;
        sortDevices = 0;
        sortBreaches = 0;
        orderUnread = 0;
        filterUnread = 0;
        filterUnacknowledged = 0;
        timeRangeType = 0;
        refreshSecondsIndex = 0;
        troubleshootingMode = 0;
        realtimeNotifications = 0;
        // An empty key rather than null, so copyTo can read its length; encryptAes still refuses
        // it.
        deviceKey = new byte[0];
        locale = null;
        lastTouchMillis = 0;
        lastCheckMillis = 0;
        aggregationUnit = AggregationUnit.HOURS;
        aggregationCount = 0;
        appLocale = AppLocale.MATCH_DEVICE;
        categoryFilters = new ArrayList<>();
        pendingSync = false;
        refreshInterval = RefreshInterval.FIVE_MIN;
        serverFqdn = null;
        lastActiveMillis = 0;
        navbarPages = new ArrayList<>();
        permissionMap = new HashMap<>();
    }

    /**
     * Get the raw string labels of the visible incident categories
     */
    @NotNull
    public String[] getIncidentCategoryStrings() {
        // Maps each visible category to its raw string, keeping the order of
        // getVisibleIncidentCategories.
        return Arrays.stream(getVisibleIncidentCategories())
                .map(IncidentEvent.IncidentCategory::getCategoryRawString)
                .toArray(String[]::new);
    }

    /**
     * Get the available incident categories that have not been selected by the user
     *
     * @return array of available incident categories
     */
    @NotNull
    public IncidentEvent.IncidentCategory[] getVisibleIncidentCategories() {
        List<IncidentEvent.IncidentCategory> incidentCategories = new ArrayList<>();
        // Starts from every incident category and removes each stored one; List.remove drops only
        // the first equal element.
        incidentCategories.addAll(IncidentEvent.IncidentCategory.allAsList());

        // getIncidentCategories returns an empty array for null, so an unset value hides nothing
        // and every category comes back.
        for (IncidentEvent.IncidentCategory category : getIncidentCategories()) {
            incidentCategories.remove(category);
        }

        return incidentCategories.toArray(new IncidentEvent.IncidentCategory[]{});
    }

    /**
     * Get the available visible breach categories that have not been selected by the user
     *
     * @return array of available breach categories
     */
    @NotNull
    public BreachModel.ModelCategory[] getAvailableBreachCategories() {
        List<BreachModel.ModelCategory> breachCategories = new ArrayList<>();
        // Same subtraction as for incidents: stored [X] taken from the full list [X, Y, Z] leaves
        // [Y, Z].
        breachCategories.addAll(BreachModel.ModelCategory.allAsList());

        for (BreachModel.ModelCategory category : getBreachCategories()) {
            breachCategories.remove(category);
        }
        return breachCategories.toArray(new BreachModel.ModelCategory[]{});
    }

    /**
     * Get the internal strings of the visible breach categories
     *
     * @return array of visible breach category strings
     */
    @NotNull
    public String[] getBreachCategoryStrings() {
        // Internal strings of the breach categories that are not hidden, in the order given by
        // getAvailableBreachCategories.
        return Arrays.stream(getAvailableBreachCategories())
                .map(BreachModel.ModelCategory::getInternalString)
                .toArray(String[]::new);
    }

    /**
     * Get the version numbers for the current version
     *
     * @return An integer array of [majorVersionNumber, minorVersionNumber, revisionNumber]
     */
    @Nullable
    protected Integer[] getVersionTriple() {
        String version = getServerVersion();
        Matcher matcher = versionPattern.matcher(version);

        // A version without a numeric revision falls back to the pair with a revision of 0, so
        // 6.1.x becomes [6, 1, 0]; if even the pair fails, the result is null.
        if (!matcher.matches()) {
            if (getVersionPair() == null)
                return null;
            return ArrayUtils.concat(new Integer[][]{getVersionPair(), {0}});
        }

        // Each group holds only digits, so parseInt succeeds unless a group exceeds the int range.
        return new Integer[]{
                Integer.parseInt(matcher.group(1)), // major
                Integer.parseInt(matcher.group(2)), // minor
                Integer.parseInt(matcher.group(3)) // revision
        };
    }


    /**
     * Get the version numbers for the current version
     *
     * @return An integer array of [majorVersionNumber, minorVersionNumber]
     */
    @Nullable
    protected Integer[] getVersionPair() {
        String version = getServerVersion();
        Matcher matcher = versionMajorMinorPattern.matcher(version);

        // No match, for example the Unknown fallback from getServerVersion, gives null, and
        // isVersionAtLeast then answers true.
        if (!matcher.matches()) {
            return null;
        }

        return new Integer[]{
                Integer.parseInt(matcher.group(1)),
                Integer.parseInt(matcher.group(2))
        };
    }

    /**
     * True as soon as one permission passes hasPermission; called with no arguments it returns
     * false.
     */
    public boolean hasAnyPermission(UserPermission... userPermissions) {
        for (UserPermission userPermission : userPermissions) {
            if (hasPermission(userPermission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermission(UserPermission userPermission) {
        // disable fine-grained permission support on < v6.1
        if (!isVersionAtLeast(6, 1) || isDemo())
            return true;

        // Show everything if the API responds with an empty permission map
        if (permissionMap.isEmpty())
            return true;

        // With a non-empty map, a permission absent from it is denied, because getOrDefault
        // returns false for an unknown API name.
        return permissionMap.getOrDefault(userPermission.getApiName(), false);
    }

    /**
     * Check if the session token has expired according to the refresh rate index:
     * <p>
     * 0 (or any other value): session inactive for >= 5min
     * 1: session inactive for >= 15min
     * 2: session inactive for >= 1hr
     *
     * @return whether token has expired
     */
    public boolean isSessionExpired() {
        DateTime now = DateTime.now();
        // Elapsed time since the last refreshTimestamp; while lastTouchMillis is still 0 this is
        // the whole epoch time, so the session counts as expired.
        long timeElapsed = now.getMillis() - lastTouchMillis;

        String.valueOf(now.getMillis());
        String.valueOf(lastTouchMillis);

        long expiry;

        // Example: refreshIndex 1 with 10 minutes idle compares 600000 ms against 900000 ms, so
        // the session is still live; at exactly 15 minutes it expires because the check is >=.
        switch (refreshIndex) {
            case 2: // 1hr
                expiry = TimeUnit.HOURS.toMillis(1);
                break;
            case 1: // 15min
                expiry = TimeUnit.MINUTES.toMillis(15);
                break;
            case 0: // 5min
            default:
                expiry = TimeUnit.MINUTES.toMillis(5);
                break;
        }

        return (timeElapsed >= expiry);
    }

    /**
     * Copies the IMAP connection details and marks the connector as IMAP; clearing showAsset takes
     * the state out of demo mode. Iris fields are left as they were.
     */
    public void applyImapRegistration(RegistrationDetails details) {
        serverUuid = details.serverUUID;
        deviceUuid = details.deviceUUID;
        emailServer = details.emailServer;
        emailServerImapPort = details.emailServerIMAPPort;
        emailAddress = details.emailServerEmailAddress;
        emailPassword = details.emailServerPassword;
        encryptionIv = details.encryptionIV;
        emailServerSsl = details.emailServerSSL;
        emailServerTls = details.emailServerTLS;
        connectionType = ConnectorType.IMAP;
        showAsset = null;
    }

    /**
     * Copies the Iris connection details and marks the connector as IRIS, leaving the IMAP fields
     * untouched and leaving demo mode.
     */
    public void applyIrisRegistration(RegistrationDetails details) {
        serverUuid = details.serverUUID;
        deviceUuid = details.deviceUUID;
        irisServerUrl = details.irisServerUrl;
        registrationKey = details.registrationKey;
        username = details.username;
        connectionType = ConnectorType.IRIS;
        showAsset = null;
    }

    /**
     * Start of the default window as epoch millis in local time: one month back for timeRangeType
     * 0, otherwise one week.
     */
    public long getDefaultTimeRange() {
        DateTime now = DateTime.now();
        if (timeRangeType == 0) {
            return now.minusMonths(1).getMillis();
        }
        return now.minusWeeks(1).getMillis();
    }

    /**
     * Delegates entirely to the email flag, so with no server info it reports true.
     */
    public boolean isSolririaEnabled() {
        return isSolririaEmailAllowed();
    }

    /**
     * Antigena actions marked expired before this time (ms) are left out of the lists; 0 keeps
     * them all.
     */
    private long expiredCutOffTime = 0;
    /**
     * When set, firewall antigena actions are not stored.
     */
    private boolean firewallSolririaHidden = false;

    public long getExpiredCutOffTime() {
        return expiredCutOffTime;
    }

    public boolean isFirewallSolririaHidden() {
        return firewallSolririaHidden;
    }

    public boolean isInvestigationsEnabled() {
        // Boolean.TRUE.equals keeps a null flag from unboxing, so a missing value means disabled.
        return sabreTime != null && Boolean.TRUE.equals(sabreTime.aianalystinvestigations);
    }

    public boolean isSolririaEmailAllowed() {
        // Before server info arrives, the feature is assumed allowed.
        if (sabreTime == null) {
            return true;
        }
        return sabreTime.antigenaemail;
    }

    public boolean isAllowedTag(String tag) {
        // A null tag, or one whose filter name is empty, is allowed; otherwise a tag is refused
        // only when a selected filter has the same label, ignoring case.
        if (tag == null)
            return true;

        // ModelFilters.extractFilterName reduces the tag to the name that is compared against
        // filter labels.
        String tagWithoutRank = ModelFilters.extractFilterName(tag);
        if (tagWithoutRank.isEmpty())
            return true;

        for (SelectableItem item : categoryFilters) {
            if (tagWithoutRank.equalsIgnoreCase(item.label) && item.selected) {
                return false;
            }
        }
        return true;
    }

    public boolean isVersionAtLeast(int major, int minor) {
        // Version data needs to be at least 2 values non null
        Integer[] versionData = getVersionPair();
        // Unknown or unparseable versions are treated as new enough, so features gated on a
        // version stay on.
        if (versionData == null || versionData.length < 2)
            return true;
        // Example for (6, 1): server 7.0.2 passes on the major alone, and 6.2.3 passes because 6
        // >= 6 and 2 >= 1; 6.0.9 and 5.9.0 fail.
        if (versionData[0] > major) {
            return true;
        }
        return versionData[0] >= major && versionData[1] >= minor;
    }

    public boolean isVersion6Point1OrLater() {
        return isVersionAtLeast(6, 1);
    }

    public boolean isVersion5Point3OrLater() {
        return isVersionAtLeast(5, 3);
    }

    public boolean isVersionAtLeastWithPatch(int major, int minor, int patch) {
        Integer[] versionData = getVersionTriple();
        // With no parseable version the answer is true, matching isVersionAtLeast.
        if (versionData == null)
            return true;

        // A newer minor release passes whatever its patch. For (6, 1, 5), 6.2.0 passes here, 6.1.7
        // goes on to compare its revision 7 against 5 and passes, and 6.1.3 fails.
        if (isVersionAtLeast(major, minor + 1))
            return true;

        return isVersionAtLeast(major, minor) && versionData[2] >= patch;
    }

    public boolean isConfigured() {
        return !connectionType.equals(ConnectorType.INVALID);
    }

    public long getPeriodStartMillis() {
        // Same window as getDefaultTimeRange, but computed on a UTC calendar: one month back for
        // timeRangeType 0, else one week.
        Calendar calendar = DateTimeUtils.utcCalendar();
        calendar.toString();

        if (timeRangeType == 0) {
            calendar.add(Calendar.MONTH, -1);
        } else {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }

        return calendar.getTime().getTime();
    }

    /**
     * Writes this state's fields into the given state, which is changed in place. The
     * hidden-category arrays, sabreTime and resources are shared by reference, while deviceKey,
     * category filters, seen alert ids, navbar pages, permissions and modules get new containers.
     * Fields not assigned here, such as the cut-off time and the firewall flag, keep the target's
     * values.
     */
    public void copyTo(AppState state) {
        // Actual values that change
        state.lastTouchMillis = lastTouchMillis;
        state.refreshIndex = refreshIndex;
        state.alwaysReplace = alwaysReplace;
        // Round trip through the code gives the target the enum constant for the same code.
        state.connectionType = ConnectorType.fromCode(connectionType.getCode());
        state.locale = locale;
        // State Connection values
        state.serverUuid = serverUuid;
        state.sabreTime = sabreTime;
        state.deviceUuid = deviceUuid;
        state.encryptionIv = encryptionIv;
        state.disabled = disabled;
        state.showAsset = showAsset;
        // IMAP Registration Values
        state.emailServer = emailServer;
        state.emailServerImapPort = emailServerImapPort;
        state.emailAddress = emailAddress;
        state.emailPassword = emailPassword;
        state.emailServerSsl = emailServerSsl;
        state.emailServerTls = emailServerTls;
        state.sessionCookie = sessionCookie;
        state.lastUidValidity = lastUidValidity;
        // IRIS Registration Values
        state.irisServerUrl = irisServerUrl;
        state.registrationKey = registrationKey;
        state.username = username;
        // Byte-for-byte copy, so later changes to one state's key array do not show in the other.
        state.deviceKey = new byte[deviceKey.length];
        System.arraycopy(deviceKey, 0, state.deviceKey, 0, deviceKey.length);
        state.secondaryToken = secondaryToken;
        state.sessionToken = sessionToken;
        state.sortModels = sortModels;
        state.sortDevices = sortDevices;
        state.sortBreaches = sortBreaches;
        state.orderUnread = orderUnread;
        state.filterUnread = filterUnread;
        state.filterUnacknowledged = filterUnacknowledged;
        // Changes values
        state.timeRangeType = timeRangeType;
        state.refreshSecondsIndex = refreshSecondsIndex;
        state.troubleshootingMode = troubleshootingMode;
        state.realtimeNotifications = realtimeNotifications;
        state.lastError = lastError;
        state.lastSyncMillis = lastSyncMillis;
        state.pageCount = pageCount;
        state.refreshSeconds = refreshSeconds;
        state.refreshMode = refreshMode;
        state.breachCategories = breachCategories;
        state.incidentCategories = incidentCategories;
        state.priorityLevels = priorityLevels;
        state.dataTypes = dataTypes;
        state.lastCheckMillis = lastCheckMillis;
        state.aggregationUnit = aggregationUnit;
        state.aggregationCount = aggregationCount;
        state.appLocale = appLocale;
        state.resources = resources;
        state.lastRefreshMillis = lastRefreshMillis;
        // Reuses the target's list when it has one, clearing it first, and fills it with new
        // SelectableItem copies built by the copy constructor.
        if (state.categoryFilters != null) {
            state.categoryFilters.clear();
        } else {
            state.categoryFilters = new ArrayList<>();
        }
        for (SelectableItem item : this.categoryFilters) {
            state.categoryFilters.add(new SelectableItem(item));
        }
        state.pendingSync = pendingSync;
        state.seenAlertIds = new ArrayList<>(seenAlertIds);
        state.startupRefreshDone = startupRefreshDone;
        state.refreshInterval = refreshInterval;
        state.serverFqdn = serverFqdn;
        state.lastActiveMillis = lastActiveMillis;
        state.navbarPages = new ArrayList<>(navbarPages);
        state.permissionMap = new HashMap<>(permissionMap);
        state.modules = new HashMap<>(modules);
    }

    /**
     * Switches to demo mode: clears the IMAP credentials, keeps the server's ids and IV, stores
     * showAsset so isDemo turns true, and sets the username to demo. Iris URL and key are left as
     * they were.
     */
    public void applyDemoRegistration(RegistrationDetails registrationDetails) {
        serverUuid = registrationDetails.serverUUID;
        deviceUuid = registrationDetails.deviceUUID;
        emailServer = null;
        emailServerImapPort = 0;
        emailAddress = null;
        emailPassword = null;
        encryptionIv = registrationDetails.encryptionIV;
        emailServerSsl = emailServerTls = false;
        showAsset = registrationDetails.showAsset;
        connectionType = ConnectorType.DEMO;
        username = "demo";
    }

    /**
     * True for a usable IMAP or Iris setup, or for demo mode, which depends only on showAsset.
     */
    public Boolean hasAnyConnection() {
        return (isImapConfigured() ||
                isIrisConfigured() ||
                isDemo());
    }

    /**
     * Every IMAP field must be present and non-empty and the port nonzero, and the stored password
     * must decrypt under the app key with encryptionIv; a failed decryption makes the setup count
     * as unconfigured.
     */
    public Boolean isImapConfigured() {
        return (!disabled &&
                emailServer != null && !emailServer.isEmpty() &&
                emailServerImapPort != 0 &&
                emailAddress != null && !emailAddress.isEmpty() &&
                emailPassword != null && !emailPassword.isEmpty() &&
                encryptionIv != null && !encryptionIv.isEmpty() &&
                decryptWithAppKey(emailPassword, encryptionIv) != null
        );
    }

    public long getRefreshIntervalSeconds() {
        // Seconds per index: 0 gives 900, 1 gives 1800, 2 gives 3600 and 3 gives 7200; any other
        // index gives 900.
        long[] intervals = {15 * 60, 30 * 60, 60 * 60, 120 * 60};
        if (refreshSecondsIndex < 0 || refreshSecondsIndex >= intervals.length) {
            return intervals[0];
        }
        return intervals[refreshSecondsIndex];
    }

    /**
     * Needs only the server URL and the registration key; username is not checked.
     */
    public Boolean isIrisConfigured() {
        return (!disabled &&
                irisServerUrl != null && !irisServerUrl.isEmpty() &&
                registrationKey != null && !registrationKey.isEmpty()
        );
    }

    public String[] getFilterTags() {
        // A null filter list and an empty one both give an empty array.
        if (categoryFilters == null || categoryFilters.size() == 0) {
            return new String[]{};
        }
        String[] tags = new String[categoryFilters.size()];
        for (int i = 0; i < categoryFilters.size(); i++) {
            // Each label gets a :: suffix, so a filter labelled Compliance yields Compliance::;
            // selection state is ignored here.
            tags[i] = categoryFilters.get(i).label + "::";
        }
        return tags;
    }

    /**
     * Gets the labels of data types that have not been selected
     *
     * @return Array of data types that have not been selected
     */
    @NotNull
    public String[] getVisibleDataTypes() {
        // Copies the visible states into a mutable list, then removes each stored data type before
        // mapping the rest to getValue strings.
        List<SolririaState> visibleDataTypes = new ArrayList<>(Arrays.asList(SolririaState.visibleStates()));
        // Filter out the currently enabled data types
        Arrays.stream(getDataTypes())
                .forEach(visibleDataTypes::remove);

        return visibleDataTypes.stream()
                .map(SolririaState::getValue)
                .toArray(String[]::new);
    }

    /**
     * Null becomes an empty string. Encoding follows form rules, so a space becomes + and &
     * becomes %26.
     */
    public static String urlEncode(String string) {
        if (string == null) {
            return "";
        }

        try {
            return URLEncoder.encode(string, "utf-8");
        } catch (Exception ignored) {
            Logger.verbose("Failed to URL encode string");
            return "";
        }
    }

    public static Boolean isStillValid(String signedToken, String keyFileName) {
        // Returns true if the decrypted timestamp (in seconds) lies in the future.

        String signedTime;
        Integer tokenTime;
        // The second argument is passed as the base64 IV to decryptWithAppKey; a null result means
        // the token did not decrypt and is not valid.
        signedTime = decryptWithAppKey(signedToken, keyFileName);

        if (null == signedTime) {return false;}

        try {
            // The decrypted text must be a whole number of seconds within int range; anything else
            // throws NumberFormatException and returns false.
            tokenTime = Integer.valueOf(Integer.parseInt(signedTime));
            // Seconds are scaled to millis in long arithmetic: a value of 100 becomes 100000 ms,
            // long past, so the result is false.
            if (System.currentTimeMillis() < (tokenTime * 1000L)) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return false;
    }

    @Nullable
    public static byte[] base64Decode(String base64) {
        if (base64 == null)
            return null;
        // Decodes with NO_WRAP; malformed base64 throws IllegalArgumentException from
        // android.util.Base64 rather than returning null.
        return android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
    }

    @Nullable
    public static String base64Encode(byte[] data) {
        if (null == data) {
            return null;
        }
        // NO_WRAP output has no line breaks, matching what base64Decode expects.
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP));
    }

    @Nullable
    // Returns the AES decrypted value
    public static String decryptBase64(String data, String base64Key) {
        if (null == data || null == base64Key) {
            Logger.verbose("Decryption failed : invalid base data");
            return null;
        }

        // The key arrives as base64 and is decoded before going down the shared decryptWithKey
        // path.
        return decryptWithKey(data, base64Decode(base64Key));
    }

    @Nullable
    // Returns the AES decrypted value
    public static String decryptWithKey(String data, byte[] key) {
        if (null == data || null == key) {
            Logger.verbose("Decryption failed : invalid base data");
            return null;
        }

        // Expected layout after decoding: a 16-byte IV followed by the ciphertext, the same layout
        // that encryptAes returns.
        byte[] encryptedData = base64Decode(data);

        // A payload of 16 bytes or fewer holds no ciphertext after the IV, so it is refused before
        // the split.
        if (encryptedData.length <= 16) {
            Logger.verbose("Decryption failed : invalid encrypted payload size");
            return null;
        }

        // get the IV from first 16 bytes of encrypted data
        byte[] iv = new byte[16];
        // Example: a 48-byte payload gives bytes 0 to 15 as the IV and the remaining 32 bytes as
        // ciphertext.
        System.arraycopy(encryptedData, 0, iv, 0, iv.length);

        // get the actual data to decrypt starting from the 16th byte
        byte[] actualData = new byte[encryptedData.length - iv.length];
        System.arraycopy(encryptedData, iv.length, actualData, 0, actualData.length);
        return decryptAes(actualData, key, iv);
    }

    @Nullable
    // Returns the AES decrypted value
    public static String decryptAes(byte[] dataToDecrypt, byte[] key, byte[] iv) {

        // AES-CBC needs a 16-byte IV, so other lengths are refused up front instead of failing in
        // init.
        if (null == key || null == dataToDecrypt || null == iv || iv.length != 16) {
            Logger.verbose("Decryption failed : invalid data");
            return null;
        }

        // The key length decides the AES variant: 16, 24 or 32 bytes. Other lengths make init
        // throw InvalidKeyException, which is caught below.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(dataToDecrypt);
            // The bytes are turned into text with the platform default charset.
            return new String(decrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            Logger.verbose("AppState Decryption Error: %s", e.getLocalizedMessage());
            Logger.verbose("Raw input: IV:" + new String(iv) + " Encrypted bytes: " + new String(dataToDecrypt));
            Logger.wtf(e);
            return null;
        }
    }

    @Nullable
    // Returns the AES decrypted value
    // Used for general purpose decryptions using the application private key
    public static String decryptWithAppKey(String encryptedString, String encryptedIvBase64) {

        // Unlike decryptWithKey, the IV comes as its own base64 string rather than as a prefix of
        // the data, and the key is the UTF-8 bytes of GlobalAppState.privateKey.
        SecretKeySpec skeySpec = new SecretKeySpec(GlobalAppState.privateKey.getBytes(StandardCharsets.UTF_8), "AES");

        try {
            // Null inputs give null before any cipher work.
            if (null == encryptedString || null == encryptedIvBase64) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
                    android.util.Base64.decode(encryptedIvBase64, Base64.NO_WRAP)));
            byte[] decrypted = cipher.doFinal(android.util.Base64.decode(encryptedString,
                    Base64.NO_WRAP));
            return new String(decrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.verbose("AppState Descrpyt Error: %s", e.getLocalizedMessage());
            return null;
        }
    }

    public String getDecryptedPassword() {
        // Null when either the password or the IV is missing, or when decryption fails.
        return decryptWithAppKey(emailPassword, encryptionIv);
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is hashed through HashUtils; if the hash algorithm is unavailable, the raw id
        // is returned instead.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        try {
            return HashUtils.hashDeviceId(androidId);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return androidId;
    }

    @Nullable
    public static byte[] encryptAes(String dataToEncrypt, byte[] key, byte[] initializationVector) {

        // Besides nulls and an IV that is not 16 bytes, an empty key is refused, which covers the
        // default empty deviceKey.
        if (null == key || null == dataToEncrypt || null == initializationVector || initializationVector.length != 16 || key.length < 1) {
            Logger.verbose("Encryption failed : invalid data");
            return null;
        }

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec(initializationVector);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encryptedBytes = cipher.doFinal(dataToEncrypt.getBytes(StandardCharsets.UTF_8));
            // The IV is placed in front of the ciphertext so that decryptWithKey can split it off
            // again.
            return ArrayUtils.concat(initializationVector, encryptedBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            Logger.verbose("AppState Encryption Error: %s", e.getLocalizedMessage());
            return null;
        }
    }

    @Nullable
    public String encryptCredentials(String user, String pass, String key, Map<String, Object> payload) {
        if (null == user || null == pass || null == key) {
            Logger.verbose("Not enough data to encrypt authentication");
            return null;
        }
        // Builds a form-encoded body: user a b and password x&y become
        // username=a+b&password=x%26y&local=true. A payload, when given, is turned into JSON by
        // gson and appended as one more encoded field.
        String data = "username=" + urlEncode(user) + "&" +
                "password=" + urlEncode(pass) + "&" +
                "local=true";
        if (null != payload)
            data += "&irisregistrationdetails=" + urlEncode(gson.toJson(payload));

        // A fresh 16-byte IV per call, so the same credentials encrypt to different output each
        // time; the result is base64 of the IV followed by the ciphertext.
        byte[] initializationVector = randomBytes(16);
        // The key is base64 and is decoded to the raw AES key; encryptAes refuses it if it decodes
        // to no bytes.
        byte[] keyBytes = base64Decode(key);
        byte[] encryptedData = AppState.encryptAes(data, keyBytes, initializationVector);
        String encryptedString = AppState.base64Encode(encryptedData);

        // base64Encode passes a null through, so checking encryptedData after encoding still
        // catches a failed encryption.
        if (null == encryptedData) {
            Logger.verbose("Failed to encrypt authentication credentials");
            return null;
        }
        return encryptedString;
    }

    @Nullable
    public byte[] encryptWithDeviceKey(String dataToEncrypt, byte[] initializationVector) {
        return encryptAes(dataToEncrypt, deviceKey, initializationVector);
    }

    @Nullable
    public byte[] encryptToBytes(String valueToEncrypt) {
        // Each call draws a new random IV, and the returned bytes start with it.
        return encryptWithDeviceKey(valueToEncrypt, randomBytes(16));
    }

    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        try {
            // From API 26 the strong SecureRandom is used; older devices, or a device without a
            // strong algorithm, fall back to the default SecureRandom.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SecureRandom.getInstanceStrong().nextBytes(bytes);
            } else {
                new SecureRandom().nextBytes(bytes);
            }
        } catch (NoSuchAlgorithmException e) {
            new SecureRandom().nextBytes(bytes);
        }
        return bytes;
    }

    public boolean isSessionStale() {
        DateTime now = DateTime.now();
        // Stale after more than one hour (3600000 ms) since lastActiveMillis; exactly one hour is
        // not yet stale.
        return now.getMillis() - lastActiveMillis > 1000 * 60 * 60;
    }

    /**
     * Returns discretized % value
     *
     * @param percent 1 = 1%
     */
    public static double percentFromInt(int percent) {
        // Example: 25 gives 0.25. There is no clamping, so 150 gives 1.5.
        return (1.0 * percent) / 100;
    }

    /**
     * Returns discretized int % value closest to the current value
     *
     * @param percent 0.1 = 10%
     */
    public static int toRoundedInt(double percent) {
        // Narrowed to float before AlertUtils.percentToInt does the rounding; 0.1 stands for 10
        // percent.
        return AlertUtils.percentToInt((float) percent);
    }

    public void updateLocale(Context context) {
        if (context == null) {
            Logger.verbose("Failed to update locale setting : null context");
            return;
        }
        appLocale.getTag();
        Locale newLocale;
        // MATCH_DEVICE takes its locale from GlobalAppState.getLocale; other entries build one
        // from language and country, so es_419 gives language es with region 419.
        if (appLocale.equals(AppLocale.MATCH_DEVICE)) {
            newLocale = GlobalAppState.getLocale();
        } else if (appLocale.country != null) {
            newLocale = new Locale(appLocale.language, appLocale.country);
        } else {
            newLocale = new Locale(appLocale.language);
        }
        // Changes the process default locale as well, not only this context's resources.
        Locale.setDefault(newLocale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(newLocale);
        // updateConfiguration applies the new locale to this Resources object, which is then kept
        // in the resources field.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        this.resources = resources;
    }

    public void refreshTimestamp() {
        // Sets the local touch time, then pushes the same value into the global state through
        // update, so a later copy from that state does not undo the refresh.
        lastTouchMillis = DateTime.now().getMillis();
        GlobalAppState.getInstance().update(new GlobalAppState.StateCallback() {
            @Override
            public void onState(AppState newState) {
                // Reads this instance's lastTouchMillis at the time the callback runs.
                newState.lastTouchMillis = lastTouchMillis;
            }
        });
    }

    public boolean isAlwaysReplace() {
        return alwaysReplace;
    }

    /** Whether the appliance reports its email module, which the emails page needs. */
    public boolean hasEmailModule() {
        ModuleInfo module = modules.get("email");
        // An absent email entry, or one that is not enabled, means no email module.
        return module != null && module.isEnabled();
    }

    public boolean isDemo() {
        // Demo mode depends only on showAsset, which applyDemoRegistration sets and the other
        // registrations clear.
        return showAsset != null && !showAsset.isEmpty();
    }

    public AppState(boolean init) {
        this();
        // With init true, the new instance is filled from the global state at once; false leaves
        // the constructor defaults.
        if (init) {
            register();
        }
    }

    public AppState register() {
        // Passes this instance to GlobalAppState.copyStateInto and returns it, so construction and
        // registration can be chained.
        GlobalAppState.getInstance().copyStateInto(this);
        return this;
    }

    public static Locale getCurrentLocale(Context context) {
        // First entry of the configuration's locale list, which is the primary locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @NotNull
    public String getServerVersion() {
        // Unknown matches none of the version patterns, which makes the version checks pass.
        return sabreTime != null && sabreTime.version != null ? sabreTime.version : "Unknown";
    }

    public boolean isVersion5Point1() {
        // The version is trimmed first, so surrounding spaces do not matter; 5.1.12 matches, while
        // 5.10.1 and 5.1 do not.
        return version51Pattern.matcher(getServerVersion().trim()).matches();
    }

    /**
     * Sets the data types.
     *
     * @param categories new category array
     */
    public void setDataTypes(SolririaState[] categories) {
        this.dataTypes = categories;
    }

    /**
     * Sets the incident categories.
     *
     * @param categories new category array
     */
    public void setIncidentCategories(IncidentEvent.IncidentCategory[] categories) {
        this.incidentCategories = categories;
    }

    /**
     * Sets the breach categories.
     *
     * @param categories new category array
     */
    public void setBreachCategories(BreachModel.ModelCategory[] categories) {
        this.breachCategories = categories;
    }

    public void setPermissionMap(Map<String, Boolean> permissionMap) {
        // Stores a copy, so later changes to the caller's map do not alter permissions; a null
        // argument throws from the HashMap copy constructor.
        this.permissionMap = new HashMap<>(permissionMap);
    }

    public Map<String, Boolean> getPermissionMap() {
        // Read-only view of the current map; setPermissionMap replaces the map, so a view taken
        // earlier keeps showing the old entries.
        return Collections.unmodifiableMap(permissionMap);
    }

    public void setModules(Map<String, ModuleInfo> modules) {
        // Keeps the caller's map itself, so changes made to it afterwards are visible through
        // getModules and hasEmailModule.
        this.modules = modules;
    }

    public Map<String, ModuleInfo> getModules() {
        return modules;
    }

    /**
     * Sets the priority levels.
     *
     * @param priorityLevels new priority level array
     */
    public void setPriorityLevels(NocAlert.PriorityLevel[] priorityLevels) {
        this.priorityLevels = priorityLevels;
    }

    /**
     * Gets the currently set breach categories
     *
     * @return Array of breach categories, empty if unset
     */
    @NotNull
    public BreachModel.ModelCategory[] getBreachCategories() {
        // Null reads as an empty array, so callers can iterate without a check.
        if (breachCategories == null) {
            return new BreachModel.ModelCategory[]{};
        }
        return breachCategories;
    }

    /**
     * Gets the currently set incident categories
     *
     * @return Array of incident categories, empty if unset
     */
    @NotNull
    public IncidentEvent.IncidentCategory[] getIncidentCategories() {
        if (incidentCategories == null) {
            return new IncidentEvent.IncidentCategory[]{};
        }
        return incidentCategories;
    }

    public boolean isPendingSync() {
        // A pending sync is reported only while realtimeNotifications is 0.
        return pendingSync && realtimeNotifications == 0;
    }

    @NotNull
    public NocAlert.PriorityLevel[] getPriorityLevels() {
        if (priorityLevels == null) {
            return new NocAlert.PriorityLevel[]{};
        }
        return priorityLevels;
    }

    public SolririaState[] getDataTypes() {
        // Returns the field as it is, including null.
        return dataTypes;
    }

    public enum RefreshInterval {
        FIVE_MIN(0),
        ONE_HOUR(1),
        ONE_DAY(2);
        public final int code;

        RefreshInterval(int code) {
            this.code = code;
        }

        public static RefreshInterval fromCode(int code) {
            switch (code) {
                case 0:
                    return FIVE_MIN;
                case 1:
                    return ONE_HOUR;
                case 2:
                    return ONE_DAY;
            }
            // Unknown codes fall back to FIVE_MIN, the same as code 0.
            return FIVE_MIN;
        }

    }

    public enum AppLocale implements Stringifiable {

        /**
         * The device-following entry uses match_device for both language and country, so its tag
         * is match_device_match_device; its label comes from a string resource, while the other
         * entries use fixed English text.
         */
        MATCH_DEVICE("match_device", "match_device", Stringifiable.fromResource(R.string.language_match_device)),

        en_GB("en", "GB", "English (United Kingdom)"),
        en_US("en", "US", "English (United States)"),
        es_419("es", "419", "Spanish (Latin America)"),
        es_ES("es", "ES", "Spanish (Spain)"),
        fr_FR("fr", "FR", "French (France)"),
        pt_BR("pt", "BR", "Portuguese (Brazil)"),
        de_DE("de", "DE", "German (Germany)"),
        ja_JP("ja", "JP", "Japanese (Japan)");

        public final String language;
        public final String country;
        public final Stringifiable label;

        AppLocale(@NotNull String language, String country, Stringifiable label) {
            this.language = language;
            this.country = country;
            this.label = label;
        }

        AppLocale(@NotNull String language, String country, String label) {
            this(language, country, Stringifiable.fromString(label));
        }

        /**
         * Exact, case-sensitive match against each entry's getTag; null gives MATCH_DEVICE and an
         * unknown tag gives en_GB.
         */
        public static AppLocale fromTag(String tag) {
            if (tag == null) {
                return MATCH_DEVICE;
            }
            if (matchesTag(tag, MATCH_DEVICE)) return MATCH_DEVICE;
            if (matchesTag(tag, en_GB)) return en_GB;
            if (matchesTag(tag, en_US)) return en_US;
            if (matchesTag(tag, es_419)) return es_419;
            if (matchesTag(tag, es_ES)) return es_ES;
            if (matchesTag(tag, fr_FR)) return fr_FR;
            if (matchesTag(tag, pt_BR)) return pt_BR;
            if (matchesTag(tag, de_DE)) return de_DE;
            if (matchesTag(tag, ja_JP)) return ja_JP;
            return en_GB;
        }

        @Nullable
        public static AppLocale fromLocale(Locale locale) {
            AppLocale foundLocale = null;
            // Scans in declaration order; each language match replaces the fallback, and an exact
            // country match returns at once. Example: es with country MX matches es_419 then es_ES
            // and returns es_ES, en with US returns en_US, and a language with no entry gives
            // null.
            for (AppLocale appLocale : AppLocale.values()) {
                // Wrapping the language in a Locale normalises it the same way as the compared
                // locale, for example to lower case.
                if (new Locale(appLocale.language).getLanguage()
                        .equals(locale.getLanguage())) {
                    foundLocale = appLocale;

                    if (new Locale(appLocale.language, appLocale.country).getCountry()
                            .equals(locale.getCountry())) {
                        return appLocale;
                    }
                }
            }
            return foundLocale;
        }

        @NotNull
        public static AppLocale fromLocaleOrDefault(Locale locale) {
            AppLocale localeCode = AppLocale.fromLocale(locale);
            // No language match falls back to en_GB.
            if (localeCode == null) {
                localeCode = en_GB;
            }
            return localeCode;
        }

        public String getTag() {
            if (country != null) {
                return this.language + "_" + this.country;
            } else {
                return this.language;
            }
        }

        public String getLocaleCode() {
            if (MATCH_DEVICE.equals(this)) {
                // MATCH_DEVICE resolves to the device's current locale through the session
                // context, or to en_GB when there is no context, giving codes such as en_US.
                Context context = AppServices.getUserSession().getContext();
                return context == null ? en_GB.getLocaleCode() : fromLocaleOrDefault(AppState.getCurrentLocale(context)).getLocaleCode();
            } else if (country != null) {
                return language + "_" + country;
            } else {
                return language;
            }
        }

        @Override
        public String getLocalizedString(Context context) {
            return label.getLocalizedString(context);
        }

        private static boolean matchesTag(String tag, AppLocale appLocale) {
            return tag.equals(appLocale.getTag());
        }
    }

    public enum AggregationUnit {
        HOURS(0),
        DAY(1),
        WEEK(2),
        MONTH(3);
        public final int digit;

        AggregationUnit(int digit) {
            this.digit = digit;
        }

        // Helper method to retrieve units from digit
        static AggregationUnit fromDigit(int digit) {
            // Linear search by digit; an unmatched digit such as 7 is logged and mapped to HOURS.
            for (AggregationUnit unit : values()) {
                if (unit.digit == digit)
                    return unit;
            }
            Logger.verbose("Invalid aggregation digit shown %s defaulting to 0", String.valueOf(digit));
            return HOURS;
        }
    }
}
