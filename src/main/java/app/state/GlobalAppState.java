package app.state;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import androidx.lifecycle.Observer;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.ModuleInfo;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.response.SabreTime;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import solriria.AppliedFilterDao;
import solriria.CacheDatabaseHelper;
import executors.BackgroundExecutor;
import app.logging.Logger;
import nullchecks.Encodings;
import settings.SelectableItem;
import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The class represents the main holder of app state data
 */
public class GlobalAppState {

    Context appContext;

    CacheDatabaseHelper databaseHelper;

    /**
     * Static class instance that retains details between Activities
     */
    private static volatile GlobalAppState instance = null;
    /**
     * Guards every read and write of state. Callers only ever get copies.
     */
    private final Object stateLock = new Object();
    private volatile static boolean saveDisabled = false;
    private int stateVersion = 0;
    /**
     * Serializes access to the database helper between loads and saves.
     */
    private final Object databaseLock = new Object();
    private static volatile Locale currentLocale;

    private AppState state;
    private Observable.Source<AppState> observers = new Observable.Source<>();
    /**
     * getValue returns a fresh copy on each call, so observers cannot change the held state
     * through it.
     */
    private final ObservableValue<AppState> liveState = new ObservableValue<AppState>() {
        @Override
        public AppState getValue() {
            return GlobalAppState.this.copyState();
        }

        @Override
        public void addObserver(Observer<AppState> observer) {
            observers.addObserver(observer);
        }

        @Override
        public void removeObserver(Observer<AppState> observer) {
            observers.removeObserver(observer);
        }
    };

    /**
     * Private key, persisted in the app state table.
     */
    static String privateKey;

    /**
     * Call to obtain static/global state instance
     *
     * @return static instance of this object
     */
    public static GlobalAppState getInstance() {
        // Double-checked locking. It relies on instance being volatile so other threads never see
        // a partly constructed object.
        if (instance == null) {
            synchronized (GlobalAppState.class) {
                if (instance == null) {
					Logger.debug("GlobalAppState initialised without context to get private key");
                    instance = new GlobalAppState();
                }
            }
        }
        return instance;
    }

    private void initialise(Context context) {
        // Without a context nothing is loaded, and the instance keeps a default AppState.
        if (context == null) {
            Logger.verbose("Failed to initialise Global cache : null context");
            return;
        }

		ensurePrivateKey(context);

        loadState();
        // Runs after the load, so it applies to the state as restored from the database.
        state.updateLocale(context.getApplicationContext());
    }

    public interface StateCallback {
        void onState(AppState state);
    }

    private void refreshLists() {
        List<SelectableItem> categoryFilters = AppliedFilterDao.getAppliedFilters();
        synchronized (stateLock) {
            state.categoryFilters = categoryFilters;
        }
        notifyObservers();
    }

    /**
     * Injection must set appContext and databaseHelper before initialise reads them. initialised
     * is set last, so notifications raised while loading go through the background path.
     */
    private GlobalAppState() {
        InjectorHolder.getInjector().injectGlobalAppState(this);

        // Seeds the static locale from the device default before any state is loaded.
        GlobalAppState.setLocale(Locale.getDefault());

        state = new AppState();

        initialise(this.appContext);
        initialised = true;
    }

    /**
     * Loads the persisted app state from the database.
     */
    private boolean loadFromDatabase() {
        try {
            boolean loaded = false;
            synchronized (stateLock) {
                // Both locks are held while the row is read, so no save can interleave and no
                // reader sees a half-loaded state.
                synchronized (databaseLock) {
                    SQLiteDatabase db = databaseHelper.getReadableDatabase();

                    String sql = String.format("select * from %s", "app_state");
                    Cursor cursor = db.rawQuery(sql, null);

                    String.valueOf(cursor.getCount());
                    String.valueOf(Thread.currentThread().getId());

                    if (cursor.moveToFirst()) {
                        try {

                            // A code with no matching type falls back to INVALID, so
                            // saveToDatabase can call getCode() without a null check.
                            state.connectionType = ConnectorType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("last_registration_type")));

                            if (state.connectionType == null) {
                                Logger.verbose("Invalid service type found in db");
                                state.connectionType = ConnectorType.INVALID;
                            }
                            state.lastTouchMillis = cursor.getLong(cursor.getColumnIndexOrThrow("last_active"));
                            state.refreshIndex = cursor.getInt(cursor.getColumnIndexOrThrow("signin_for"));
                            state.serverUuid = cursor.getString(cursor.getColumnIndexOrThrow("server_uuid"));
                            state.deviceUuid = cursor.getString(cursor.getColumnIndexOrThrow("client_uuid"));
                            state.encryptionIv = cursor.getString(cursor.getColumnIndexOrThrow("encryption_iv"));
                            state.disabled = cursor.getInt(cursor.getColumnIndexOrThrow("revoked")) != 0;
                            state.showAsset = cursor.getString(cursor.getColumnIndexOrThrow("demo_asset"));
                            state.locale = cursor.getString(cursor.getColumnIndexOrThrow("app_passcode"));

                            SabreTime serverInfo = new SabreTime();
                            // A null or empty column leaves a default SabreTime. Saves always
                            // write a JSON object here, never null.
                            if (!cursor.isNull(cursor.getColumnIndexOrThrow("serverInfo"))) {
                                String serverInfoString = cursor.getString(cursor.getColumnIndexOrThrow("serverInfo"));
                                if(!serverInfoString.isEmpty()){
                                    serverInfo = AlertUtils.parseJson(AppServices.getGson(), serverInfoString, SabreTime.class);
                                }
                            }
                            state.sabreTime = serverInfo;

                            state.emailServer = cursor.getString(cursor.getColumnIndexOrThrow("imap_server"));
                            state.emailServerImapPort = cursor.getInt(cursor.getColumnIndexOrThrow("imap_server_port"));
                            state.emailAddress = cursor.getString(cursor.getColumnIndexOrThrow("imap_username"));
                            state.emailPassword = cursor.getString(cursor.getColumnIndexOrThrow("imap_password"));
                            state.emailServerSsl = cursor.getInt(cursor.getColumnIndexOrThrow("imap_use_ssl")) != 0;
                            state.emailServerTls = cursor.getInt(cursor.getColumnIndexOrThrow("imap_use_tls")) != 0;
                            state.sessionCookie = cursor.getString(cursor.getColumnIndexOrThrow("last_read_uid"));
                            state.lastUidValidity = cursor.getString(cursor.getColumnIndexOrThrow("last_uid_validity"));

                            // A key already held in memory wins. Because initialise runs
                            // ensurePrivateKey before loading, the stored value is only taken when
                            // no key was set.
                            if (privateKey == null) {
                                privateKey = cursor.getString(cursor.getColumnIndexOrThrow("imap_private_key"));
                            }

                            state.irisServerUrl = cursor.getString(cursor.getColumnIndexOrThrow("iris_server_url"));
                            state.registrationKey = cursor.getString(cursor.getColumnIndexOrThrow("iris_registration_key"));
                            state.username = cursor.getString(cursor.getColumnIndexOrThrow("iris_user"));
                            state.deviceKey = cursor.getBlob(cursor.getColumnIndexOrThrow("iris_encryption_key"));
                            state.secondaryToken = cursor.getString(cursor.getColumnIndexOrThrow("iris_authentication_key"));
                            state.sessionToken = cursor.getString(cursor.getColumnIndexOrThrow("iris_access_key"));

                            state.sortModels = cursor.getInt(cursor.getColumnIndexOrThrow("sort_models"));
                            state.sortDevices = cursor.getInt(cursor.getColumnIndexOrThrow("sort_devices"));
                            state.sortBreaches = cursor.getInt(cursor.getColumnIndexOrThrow("sort_breaches"));
                            state.orderUnread = cursor.getInt(cursor.getColumnIndexOrThrow("order_unread"));
                            state.filterUnread = cursor.getInt(cursor.getColumnIndexOrThrow("filter_unread"));
                            state.filterUnacknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("filter_unacknowledged"));
                            state.timeRangeType = cursor.getInt(cursor.getColumnIndexOrThrow("keep_data_for"));
                            state.refreshSecondsIndex = cursor.getInt(cursor.getColumnIndexOrThrow("fetch_data_period"));
                            state.troubleshootingMode = cursor.getInt(cursor.getColumnIndexOrThrow("troubleshooting_mode"));
                            state.realtimeNotifications = cursor.getInt(cursor.getColumnIndexOrThrow("realtime_notifications"));

                            state.refreshSeconds = cursor.getInt(cursor.getColumnIndexOrThrow("threat_threshold"));
                            state.pageCount = cursor.getInt(cursor.getColumnIndexOrThrow("threat_threshold_notify_respond"));
                            state.refreshMode = cursor.getInt(cursor.getColumnIndexOrThrow("incident_score_notify_threshold"));

                            // Lists are stored comma-joined, as written by saveToDatabase. split
                            // takes a regex, hence Pattern.quote. An empty column gives one empty
                            // token, which goes through the same lookup. Unknown entries are
                            // dropped, so the next save no longer stores them.
                            String[] typeSet = cursor.getString(cursor.getColumnIndexOrThrow("model_categories_notify")).split(Pattern.quote(","));
                            List<BreachModel.ModelCategory> typeList = new ArrayList<>();
                            for (String type : typeSet) {
                                BreachModel.ModelCategory category = BreachModel.ModelCategory.getFromCategoryLabel(type);
                                if(category == null){
                                    Logger.debug("Invalid model category: " + type + "! Ignoring!");
                                    continue;
                                }
                                typeList.add(category);
                            }
                            state.setBreachCategories(typeList.toArray(new BreachModel.ModelCategory[0]));

                            String[] categorySet = cursor.getString(cursor.getColumnIndexOrThrow("incident_categories_notify")).split(Pattern.quote(","));
                            List<IncidentEvent.IncidentCategory> categoryList = new ArrayList<>();
                            for (String category : categorySet) {
                                IncidentEvent.IncidentCategory incidentCategory =
                                        IncidentEvent.IncidentCategory.getForCategoryRawString(category);

                                if(incidentCategory == null){
                                    Logger.debug("Invalid incident category: " + category + "! Ignoring!");
                                    continue;
                                }
                                categoryList.add(incidentCategory);
                            }
                            state.setIncidentCategories(categoryList.toArray(new IncidentEvent.IncidentCategory[0]));

                            String[] prioritySet = cursor.getString(cursor.getColumnIndexOrThrow("sysalerts_priorities_notify")).split(Pattern.quote(","));
                            List<NocAlert.PriorityLevel> priorityList = new ArrayList<>();
                            for (String priority : prioritySet) {
                                NocAlert.PriorityLevel level = NocAlert.PriorityLevel.getFromAPIName(priority);
                                if(level == null){
                                    Logger.debug("Invalid sys alert priority level: " + priority + "! Ignoring!");
                                    continue;
                                }
                                priorityList.add(level);
                            }
                            state.setPriorityLevels(priorityList.toArray(new NocAlert.PriorityLevel[0]));

                            String[] stateSet = cursor.getString(cursor.getColumnIndexOrThrow("solriria_states_notify")).split(Pattern.quote(","));
                            List<SolririaState> stateList = new ArrayList<>();
                            for (String someState : stateSet) {
                                SolririaState selectableState = SolririaState.fromString(someState);
                                if (selectableState == SolririaState.INVALID) {
                                    continue;
                                }
                                stateList.add(selectableState);
                            }
                            state.setDataTypes(stateList.toArray(new SolririaState[0]));

                            state.lastCheckMillis = cursor.getLong(cursor.getColumnIndexOrThrow("time_of_last_purge"));
                            state.lastError = cursor.getString(cursor.getColumnIndexOrThrow("fcm_token"));
                            state.lastSyncMillis = cursor.getInt(cursor.getColumnIndexOrThrow("fcm_registration_uid"));
                            state.aggregationUnit = AppState.AggregationUnit.fromDigit(cursor.getInt(cursor.getColumnIndexOrThrow("incident_aggregation")));
                            state.aggregationCount = cursor.getInt(cursor.getColumnIndexOrThrow("last_incident_count"));
                            state.appLocale = AppState.AppLocale.fromTag(cursor.getString(cursor.getColumnIndexOrThrow("ai_analyst_language")));

                            state.lastRefreshMillis = cursor.getLong(cursor.getColumnIndexOrThrow("last_known_incidents"));
                            // Only the exact value 1 counts as true, matching the 1/0 written on
                            // save.
                            state.pendingSync = cursor.getInt(cursor.getColumnIndexOrThrow("seen_before")) == 1;
                            state.refreshInterval = AppState.RefreshInterval.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("solriria_time_period")));
                            state.serverFqdn = cursor.getString(cursor.getColumnIndexOrThrow("base_url"));
                            state.lastActiveMillis = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));

                            String navbarPrefsString = cursor.getString(cursor.getColumnIndexOrThrow("navbarPrefs"));
                            // A null or empty column leaves navbarPages unchanged. Unparseable
                            // JSON is logged and becomes an empty list.
                            if(navbarPrefsString != null && !navbarPrefsString.isEmpty()) {
                                List<NavbarPage> navbarPages = null;
                                try {
                                    navbarPages = AppServices.getGson().fromJson(navbarPrefsString, new com.google.gson.reflect.TypeToken<List<NavbarPage>>() {}.getType());
                                } catch (Exception e) {
                                    Logger.wtf(e);
                                }
                                state.navbarPages = navbarPages == null ? new ArrayList<>() : navbarPages;
                            }

                            // Permissions come from the Room database, not from this cursor. They
                            // are read while both locks are held.
                            state.setPermissionMap(AppServices.getRoomDb().getStatDao().getPermissions());

                            String modulesInfo = cursor.getString(cursor.getColumnIndexOrThrow("serverModulesInfo"));
                            // Modules are stored as a list and rebuilt into a map keyed by module
                            // name. A parse failure here is not caught locally and ends the load
                            // through the outer catch.
                            if(modulesInfo != null && !modulesInfo.isEmpty()) {
                                List<ModuleInfo> modules = AppServices.getGson().fromJson(modulesInfo, new com.google.gson.reflect.TypeToken<ArrayList<ModuleInfo>>(){}.getType());
                                HashMap<String, ModuleInfo> moduleMap = new HashMap<>();
                                modules.forEach(module -> putModule(moduleMap, module));
                                state.setModules(moduleMap);
                            }

                            // Re-enters stateLock, which this thread already holds, and notifies
                            // observers separately from the notification below.
                            refreshLists();
                            loaded = true;

                        } catch (IllegalArgumentException e) {
                            Logger.verbose("AppState not accessible: ");
                            DateTimeUtils.nullToPlaceholder(e.getMessage());
                        }
                    } else {
                        Logger.verbose("AppState load failed, empty cursor.");
                    }
                    cursor.close();
                    notifyObservers();
                }
            }
            return loaded;
        } catch (Exception e) {
            Logger.verbose("Failed to load AppState");
        }
        return false;
    }

    public static String getPrivateKey() {
        return decodeReversedBase64("PT1nTnhRV081RWpaNUVETjRnek5sRlRN");
    }

    /**
     * The context is not used. getPrivateKey always returns a non-null string, so privateKey is
     * set after this runs.
     */
    private void ensurePrivateKey(Context context) {
        if (privateKey == null || privateKey.isEmpty()) {
            privateKey = getPrivateKey();
        }
    }

    /**
     * A later module with the same name replaces the earlier one.
     */
    private static void putModule(HashMap<String, ModuleInfo> moduleMap, ModuleInfo moduleInfo) {
        moduleMap.put(moduleInfo.getModuleName(), moduleInfo);
    }

    private transient boolean initialised = false;
    private void notifyObservers() {
        // During the constructor the instance is not yet published. The background task calls
        // getInstance(), which waits on the class lock until construction finishes and then
        // publishes the state.
        if (!initialised) {
            // still inside the constructor, so publish from the background
            BackgroundExecutor.get().execute(this::publishState);
        } else {
            observers.setValue(copyState());
        }
    }

    /**
     * Decodes the value from Base64, reverses it and decodes the result from Base64 again.
     */
    public static String decodeReversedBase64(String encodedValue) {
        return new String(Base64.decode(new StringBuilder(new String(Base64.decode(encodedValue, Base64.DEFAULT), Encodings.CHARSET)).reverse().toString(), Base64.DEFAULT), Encodings.CHARSET);
    }

    private void publishState() {
        // Goes through getInstance() so that, when run from the constructor, it waits until the
        // instance is published.
        observers.setValue(GlobalAppState.getInstance().copyState());
    }

    private void saveAsync() {
        BackgroundExecutor.get().execute(this::saveToDatabase);
    }

    private void saveToDatabase() {
        // When saving is disabled, updates still change memory and notify observers, but nothing
        // is written.
        if (saveDisabled) {
            return;
        }

        try {
            // databaseLock serializes database access. The load path holds it as well.
            synchronized (databaseLock) {
                String currentThread = Thread.currentThread().getName();
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                ContentValues contentValues = new ContentValues();
                contentValues.put("_id", 1);

                List<SelectableItem> categoryFilters;
                HashMap permissionMap;

                // Everything is copied out under stateLock. The filters and permissions are copied
                // too, so they can be saved below without the state lock.
                synchronized (stateLock) {
                    contentValues.put("signin_for", state.refreshIndex);
                    contentValues.put("last_registration_type", state.connectionType.getCode());
                    contentValues.put("server_uuid", state.serverUuid);
                    contentValues.put("client_uuid", state.deviceUuid);
                    contentValues.put("encryption_iv", state.encryptionIv);
                    contentValues.put("revoked", state.disabled);
                    contentValues.put("demo_asset", state.showAsset);
                    contentValues.put("app_passcode", state.locale);
                    contentValues.put("imap_server", state.emailServer);
                    contentValues.put("imap_server_port", state.emailServerImapPort);
                    contentValues.put("imap_username", state.emailAddress);
                    contentValues.put("imap_password", state.emailPassword);
                    contentValues.put("imap_use_ssl", state.emailServerSsl);
                    contentValues.put("imap_use_tls", state.emailServerTls);
                    contentValues.put("last_read_uid", state.sessionCookie);
                    contentValues.put("last_uid_validity", state.lastUidValidity);
                    if (privateKey != null) {
                        contentValues.put("imap_private_key", privateKey);
                    }
                    // A null sabreTime is stored as a default object, keeping the column parseable
                    // on the next load.
                    SabreTime sabreTime = state.sabreTime == null ? new SabreTime() : state.sabreTime;
                    contentValues.put("serverInfo", AppServices.getGson().toJson(sabreTime));
                    contentValues.put("iris_server_url", state.irisServerUrl);
                    contentValues.put("iris_registration_key", state.registrationKey);
                    contentValues.put("iris_user", state.username);
                    contentValues.put("iris_encryption_key", state.deviceKey);
                    contentValues.put("iris_access_key", state.sessionToken);
                    contentValues.put("iris_authentication_key", state.secondaryToken);
                    contentValues.put("sort_models", state.sortModels);
                    contentValues.put("sort_devices", state.sortDevices);
                    contentValues.put("sort_breaches", state.sortBreaches);
                    contentValues.put("order_unread", state.orderUnread);
                    contentValues.put("filter_unread", state.filterUnread);
                    contentValues.put("filter_unacknowledged", state.filterUnacknowledged);
                    contentValues.put("keep_data_for", state.timeRangeType);
                    contentValues.put("fetch_data_period", state.refreshSecondsIndex);
                    contentValues.put("troubleshooting_mode", state.troubleshootingMode);
                    contentValues.put("realtime_notifications", state.realtimeNotifications);
                    contentValues.put("threat_threshold", state.refreshSeconds);
                    contentValues.put("threat_threshold_notify_respond", state.pageCount);
                    contentValues.put("incident_score_notify_threshold", state.refreshMode);

                    StringBuilder typeSetBuilder = new StringBuilder();
                    for (BreachModel.ModelCategory modelCategory : state.getBreachCategories()) {
                        if (typeSetBuilder.length() > 0) {
                            typeSetBuilder.append(",");
                        }
                        typeSetBuilder.append(modelCategory.getInternalString());
                    }
                    contentValues.put("model_categories_notify", typeSetBuilder.toString());

                    StringBuilder categorySetBuilder = new StringBuilder();
                    for (IncidentEvent.IncidentCategory incidentCategory : state.getIncidentCategories()) {
                        if (categorySetBuilder.length() > 0) {
                            categorySetBuilder.append(",");
                        }
                        categorySetBuilder.append(incidentCategory.getCategoryRawString());
                    }
                    contentValues.put("incident_categories_notify", categorySetBuilder.toString());

                    StringBuilder prioritySetBuilder = new StringBuilder();
                    for (NocAlert.PriorityLevel priorityLevel : state.getPriorityLevels()) {
                        if (prioritySetBuilder.length() > 0) {
                            prioritySetBuilder.append(",");
                        }
                        prioritySetBuilder.append(priorityLevel.getApiName());
                    }
                    contentValues.put("sysalerts_priorities_notify", prioritySetBuilder.toString());

                    StringBuilder stateSetBuilder = new StringBuilder();
                    for (SolririaState someState : state.getDataTypes()) {
                        if (stateSetBuilder.length() > 0) {
                            stateSetBuilder.append(",");
                        }
                        stateSetBuilder.append(someState.getValue());
                    }
                    contentValues.put("solriria_states_notify", stateSetBuilder.toString());

                    contentValues.put("time_of_last_purge", state.lastCheckMillis);
                    contentValues.put("last_active", state.lastTouchMillis);
                    contentValues.put("fcm_token", state.lastError);
                    contentValues.put("fcm_registration_uid", state.lastSyncMillis);
                    contentValues.put("incident_aggregation", state.aggregationUnit.digit);
                    contentValues.put("last_incident_count", state.aggregationCount);
                    contentValues.put("ai_analyst_language", state.appLocale.getTag());
                    contentValues.put("last_known_incidents", state.lastRefreshMillis);
                    contentValues.put("seen_before", state.pendingSync ? 1 : 0);
                    contentValues.put("solriria_time_period", state.refreshInterval.code);
                    contentValues.put("base_url", state.serverFqdn);
                    contentValues.put("last_update", state.lastActiveMillis);

                    List<NavbarPage> navPages = state.navbarPages;
                    // A null page list is stored as "[]", which loads back as an empty list, not
                    // as null.
                    contentValues.put("navbarPrefs", AppServices.getGson().toJson(Optional.ofNullable(navPages).orElse(new ArrayList<>())));
                    // Only the map values are stored. The names are rebuilt from each module on
                    // load.
                    contentValues.put("serverModulesInfo", AppServices.getGson().toJson(new ArrayList<>(state.getModules().values())));
                    categoryFilters = new ArrayList<>(state.categoryFilters);
                    permissionMap = new HashMap<>(state.getPermissionMap());
                }

                // The row has fixed _id 1, so each save overwrites the single row. REPLACE deletes
                // and reinserts it, so any column not put here, such as imap_private_key when the
                // key is null, takes its column default.
                if (db.replace("app_state", null, contentValues) < 0) {
                    Logger.verbose("Failed to save AppState");
                }
                AppliedFilterDao.saveAppliedFilters(categoryFilters);
                AppServices.getRoomDb().getStatDao().savePermissions(permissionMap);
            }
        } catch (Exception e) {
            Logger.warn(e, "Failed to save AppState");
        }
    }


    /**
     * Copies field values into the held object rather than replacing it, so the reference to state
     * never changes.
     */
    private void applyState(AppState newState) {
        synchronized (stateLock) {
            newState.copyTo(state);
        }
    }

    /**
     * The callback edits a copy, which is then written back, all under stateLock, so concurrent
     * updates are applied one at a time. The callback runs holding the lock and must not wait on
     * another thread that needs the state. Notifying and saving happen after the lock is released.
     */
    public void update(StateCallback callback) {
        synchronized (stateLock) {
            AppState newState = copyState();
            callback.onState(newState);
            applyState(newState);
        }
        notifyObservers();
        saveAsync();
    }

public String getBaseUrl(){
    synchronized (stateLock){
        return state.serverFqdn;
    }
}

    public void loadState() {
        loadFromDatabase();
    }

    /** The current settings, as a copy of the state. */
    public AppState getSettings() {
        return copyState();
    }

    public AppState copyState() {
        AppState copy = new AppState();
        copyStateInto(copy);
        return copy;
    }

    /**
     * The copy is taken under stateLock and cannot mix values from before and after a concurrent
     * update.
     */
    public void copyStateInto(AppState copy) {
        synchronized (stateLock) {
            state.copyTo(copy);
        }
    }

    public static Locale getLocale() {
        return currentLocale;
    }

    public static void setLocale(Locale locale) {
        GlobalAppState.currentLocale = locale;
    }

    public ObservableValue<AppState> getLiveState() {
        return liveState;
    }

}
