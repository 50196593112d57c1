/*
 * Owns the encrypted SQLCipher cache database. At construction it chooses between a file and an
 * in-memory store. It opens connections with a passphrase read from StableKeyStore and caches one
 * readable and one writable handle, reopening each when it is found closed. initialize must run
 * before any no-argument open, because those paths read keys from the key store it creates. The
 * query methods build raw SQL over the breaches, models and devices tables, bind ids as string
 * arguments, and return the open Cursor or null on any exception. onUpgrade rebuilds schemas older
 * than version 14 by deduplicating and clearing rows, then runs each table's own migration between
 * two passes of createTables, which holds the full current schema as idempotent CREATE ... IF NOT
 * EXISTS statements.
 */
package solriria;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.alerts.AlertQueries;
import app.database.CipherConfig;
import app.incident.IncidentBreachTable;
import app.incident.IncidentPeriodStore;
import app.incident.IncidentRepository;
import app.logging.Logger;
import app.security.StableKeyStore;
import app.state.AppStateDatabase;
import util.ArrayUtils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.io.File;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.jetbrains.annotations.Nullable;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Context passed to the superclass and used by getDatabaseFile, so database paths resolve
     * through this DatabaseContext rather than through the caller's context.
     */
    private DatabaseContext storageContext;
    private Context appContext;

    /**
     * Read only in the constructor. Setting it makes helpers built afterwards open an in-memory
     * database, while helpers already built keep the store they chose.
     */
    public static boolean forceInMemory;
    /**
     * Like forceInMemory, this is consulted only at construction. Being volatile, a value written
     * on one thread is seen by a constructor running on another.
     */
    private static volatile boolean inMemory;
    /**
     * Cached handles returned by the no-argument getters. Each is replaced when it is null or no
     * longer open, for example after close().
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;
    /**
     * Created in initialize and null until then, so any no-argument open before initialize fails
     * with a NullPointerException.
     */
    private StableKeyStore keyProvider;

    /**
     * Uses the same default file name that getDatabaseFile resolves.
     */
    public CacheDatabaseHelper(Context context) {
        this(context, "zallenia_cache_v2");
    }

    /**
     * Storage goes through a DatabaseContext built on the application context, while appContext
     * keeps the context exactly as passed.
     */
    public CacheDatabaseHelper(final Context context, final String name) {
        this(context, new DatabaseContext(context.getApplicationContext()), name);
    }

    public CacheDatabaseHelper(Context appContext, DatabaseContext storageContext, String name) {
        // When inMemory or forceInMemory is set, a null name makes the helper open an in-memory
        // database instead of a file. The schema version passed here is 23.
        super(storageContext, (inMemory || forceInMemory) ? null : name, new CipherConfig(), 23);
        this.appContext = appContext;
        this.storageContext = storageContext;
    }

    /**
     * Must run before any no-argument open. It enables write-ahead logging and calls ensureKeys on
     * a new key store, whose readKeys later supplies the passphrase for every cached open.
     */
    protected void initialize() {
        setWriteAheadLoggingEnabled(true);

        keyProvider = new StableKeyStore();
        keyProvider.ensureKeys();
    }

    /**
     * Always resolves the default name through storageContext, even when the constructor was given
     * a different name.
     */
    public File getDatabaseFile() {
        return storageContext.getDatabasePath("zallenia_cache_v2");
    }

    /**
     * Fetches the key material afresh on each open and hands it to the superclass as the
     * passphrase. It is synchronized on the helper like the other getters.
     */
    private synchronized SQLiteDatabase openWritableDatabase() {
        return getWritableDatabase(keyProvider.readKeys());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Opens, or reuses, the cached writable handle as a probe. Only SQLiteException is caught and
     * mapped to false, so other failures still propagate, such as calling this before initialize.
     * On success the handle stays open in writableDb.
     */
    public boolean canOpenDatabase() {
        try {
            getWritableDatabase();
            return true;
        } catch (SQLiteException e) {
            Logger.verbose("Failed to get database. Performing hard refresh on db ");
            DateTimeUtils.nullToPlaceholder(e.getMessage());
            return false;
        }
    }

    /**
     * Closing through the superclass leaves readableDb and writableDb set, but the isOpen checks
     * in the getters replace them on their next use.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Lazy: the first call, or the first call after the handle has closed, opens with the current
     * keys, and later calls return the same handle. Example: call, close(), call again; the second
     * call gets a fresh handle because isOpen() is false.
     */
    public synchronized SQLiteDatabase getReadableDatabase(){
        if (readableDb == null || !readableDb.isOpen())
            readableDb = getReadableDatabase(keyProvider.readKeys());

        return readableDb;
    }

    /**
     * Same caching as the readable getter, but it opens through openWritableDatabase.
     * canOpenDatabase relies on this method.
     */
    @Deprecated
    public synchronized SQLiteDatabase getWritableDatabase(){
        if (writableDb == null || !writableDb.isOpen())
            writableDb = openWritableDatabase();

        return writableDb;
    }

    /**
     * Closes the helper when the object is finalized, so handles held by an instance that nobody
     * closed are released then.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Overridden only to add synchronized, so passphrase opens share the helper's monitor with the
     * cached getters. Java monitors are reentrant, so the no-argument getters can call these while
     * already holding the lock.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase(char[] passphrase) {
        return super.getReadableDatabase(passphrase);
    }

    /**
     * Synchronized for the same reason as the readable variant, and openWritableDatabase calls it
     * while already holding the monitor.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase(char[] passphrase) {
        return super.getWritableDatabase(passphrase);
    }

    /**
     * A null breachList returns every breach joined with its model and device; otherwise only
     * breaches whose pbid is in the list are returned. Both joins are inner, so a breach whose
     * model uuid or device did has no matching row is left out. Returns the open cursor, which the
     * caller then owns, or null after logging if anything throws.
     */
    public Cursor queryBreachDetails(@Nullable List<Long> breachList) {
        try {
            if(breachList != null)
                AlertUtils.joinToString(breachList, ",");
            // categoryLabel takes the compliance category string whenever compliance is above zero
            // and otherwise keeps the model's own category. For example, compliance 1 with
            // category X yields the compliance label, and compliance 0 with category X yields X.
            String queryBreachDetails = "select breaches._id," +
                    "pbid,model,device,categoryLabel,breaches.pinned as pinned,read,score,timestamp," +
                    "uid,acknowledged,name,did,hostname,label,ip_address,mac_address,credentials," +
                    "subnet," +
                    "subnet_label," +
                    "type_name from breaches join " +
                    "(select uuid,name, IIF(compliance>0, '"+BreachModel.ModelCategory.COMPLIANCE.getInternalString()+"', category) as categoryLabel from models) " +
                    "on uuid == model join " +
                    "(select did,hostname,label,ip_address,mac_address,credentials,subnet,subnet_label,type_name from devices) " +
                    "on did == device";
            // The placeholder list must line up one-for-one with toStringArray below, since ids
            // are bound positionally as strings. With a null list no where clause is added and an
            // empty argument array is passed.
            if (breachList != null)
                queryBreachDetails += " where pbid in " + AlertUtils.buildPlaceholders(breachList);

            return this.getReadableDatabase().rawQuery(queryBreachDetails,
                    breachList == null ? new String[0] : AlertUtils.toStringArray(breachList));
        } catch (Exception e) {
            Logger.verbose("Failed to read breach details");
            return null;
        }
    }

    /**
     * For each requested device that has at least one breach, returns its fields plus the highest
     * score and latest timestamp over its breaches. Devices without breaches drop out of the inner
     * join. The two maxima are taken independently: breaches (score 0.9, time 100) and (0.4, 200)
     * on one device give score 0.9 and timestamp 200. Returns null after logging on any exception.
     */
    public Cursor queryDeviceDetails(List<Long> deviceIds) {
        try {
            AlertUtils.joinToString(deviceIds, ",");

            final String queryLatestBreaches = "select devices._id," +
                    "did,label,hostname,ip_address,subnet_label,mac_address,type_name," +
                    "score,timestamp" +
                    " from devices join " +
                    "(select device, max(score) as score, max(timestamp) as timestamp" +
                    " from breaches group by device)" +
                    " on did == device" +
                    " where did in " + AlertUtils.buildPlaceholders(deviceIds);

            return this.getReadableDatabase().rawQuery(queryLatestBreaches, AlertUtils.toStringArray(deviceIds));
        } catch (Exception e) {
            Logger.verbose("Failed to read device details");
            return null;
        }
    }

    /**
     * Works like queryDeviceDetails but is scoped by the persisted alerts filter settings.
     * AlertQueries supplies a join fragment and its arguments. The left join keeps requested
     * devices that have no matching aggregate row, with null breach columns.
     */
    public Cursor queryDeviceDetailsWithFilters(List<Long> deviceIds) {
        try {

            FilterSettings settings = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
            final DeviceDetailsFragment.DeviceDetailsFilter deviceDetailsFilters = new DeviceDetailsFragment.DeviceDetailsFilter();
            deviceDetailsFilters.init(new Bundle());
            deviceDetailsFilters.addSettings();
            deviceDetailsFilters.inheritOverlappingFromOtherSettings(settings);

            // queryPair.first is appended right after "from devices left ", so it must begin with
            // the join keyword and carry its own condition. queryPair.second holds the values for
            // its placeholders.
            Pair<String, String[]> queryPair = AlertQueries.getBreachAggregateQuery(settings);

            // The limit equals the number of requested ids, so three ids give "limit 3". A null
            // list throws inside the try and yields null.
            String queryFilteredDevices = "select devices._id," +
                    "did,label,hostname,ip_address,mac_address,subnet_label,type_name," +
                    "devices.pinned as pinned,credentials,score,timestamp,read,acknowledged,breachCount " +
                    "from devices left " + queryPair.first +
                    " where did in " + AlertUtils.buildPlaceholders(deviceIds) + " limit " + deviceIds.size() + ";";

            // Argument order matters: the join fragment's placeholders appear before the where
            // clause, so its arguments are concatenated first and the device ids last.
            return this.getReadableDatabase().rawQuery(queryFilteredDevices, ArrayUtils.<String>concat(queryPair.second, AlertUtils.toStringArray(deviceIds)));
        } catch (Exception e) {
            Logger.verbose("Failed to read device details");
            return null;
        }
    }

    /**
     * Plain device rows for the given ids with no breach data, capped at the list size. did has a
     * unique index, so each id matches at most one row. Returns null on any exception, including a
     * null list.
     */
    public Cursor queryDevices(List<Long> deviceIds) {
        try {
            String queryFilteredDevices = "select devices._id," +
                    "did,label,hostname,ip_address,mac_address,subnet_label,type_name," +
                    "devices.pinned as pinned,credentials " +
                    "from devices" +
                    " where did in " + AlertUtils.buildPlaceholders(deviceIds) + " limit " + deviceIds.size() + ";";

            return this.getReadableDatabase().rawQuery(queryFilteredDevices, AlertUtils.toStringArray(deviceIds));
        } catch (Exception e) {
            Logger.verbose("Failed to read device details");
            return null;
        }
    }

    /**
     * Returns at once when upgrading from version 14 or later, so only databases older than 14 are
     * rebuilt here. The steps below run in a fixed order in which later steps depend on earlier
     * ones.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        if(oldVersion >= 14){
            return;
        }
        // A status shown on the splash screen for the length of the migration. It is cleared at
        // the end, but that clear is not reached if any step throws.
        SplashActivity.postStatus(Stringifiable.fromResource(R.string.legacy_db_migrating));

        // onCreate has an empty body, so this call changes nothing; tables come from createTables
        // below.
        if (oldVersion < 8 && newVersion >= 8)
            onCreate(database);

        // Duplicates are removed before createTables builds unique indexes such as
        // index_models_uuid, because CREATE UNIQUE INDEX fails on a table that already holds
        // repeated keys. The lowest-level rule for which copy survives is inside EventActions;
        // _id is passed as the row key.
        EventActions.removeDuplicatesOnColumn(database, "models", "uuid", "_id");
        EventActions.removeDuplicatesOnColumn(database, "devices", "did", "_id");
        EventActions.removeDuplicatesOnColumn(database, "breaches", "pbid", "_id");
        // These five tables are emptied rather than deduplicated. Each one gets a unique index in
        // createTables, such as uniqueDisplays, uniqueBreachEventDevices or a unique breach_event
        // index, and removing every row lets those indexes build.
        EventActions.clearTable(database, "breach_policy_breach_events");
        EventActions.clearTable(database, "breach_connection_events");
        EventActions.clearTable(database, "displays");
        EventActions.clearTable(database, "event_device");
        EventActions.clearTable(database, "breach_notice_events");
        // Duplicates are judged on the column pair that the matching unique index covers:
        // (incident_id, incident_breach_id) here and (tag_id, did) for device_tags.
        EventActions.removeDuplicates(database, "incident_breaches", new String[]{"incident_id", "incident_breach_id"}, "_id");
        EventActions.removeDuplicates(database, "device_tags", new String[]{"tag_id", "did"}, "_id");
        EventActions.removeDuplicatesOnColumn(database, "tags", "tag_id", "_id");
        EventActions.removeDuplicatesOnColumn(database, "incidents", "incident_id", "_id");
        EventActions.removeDuplicatesOnColumn(database, "incident_periods", "iid", "_id");

        // CREATE VIEW and CREATE TABLE IF NOT EXISTS leave an existing object as it is. Dropping
        // first makes allAntigenas, incident_comments and incident_comments_link come back with
        // the current definition. devicesList and incident_children are not recreated by anything
        // here.
        database.execSQL("DROP VIEW IF EXISTS allAntigenas;");
        database.execSQL("DROP TABLE IF EXISTS devicesList");
        database.execSQL("DROP TABLE IF EXISTS incident_children");
        database.execSQL("DROP TABLE IF EXISTS incident_comments_link");
        database.execSQL("DROP TABLE IF EXISTS incident_comments");

        // The first pass makes every table the migrations below touch exist, even on a database
        // that never had it. Tables that already exist keep their old columns for the migrations
        // to change.
        createTables(database);

        AppStateDatabase.upgradeServerInfoColumn(database, oldVersion, newVersion);
        NotificationStore.migrate(database, oldVersion, newVersion);
        BreachModelRepository.upgradeModelsTable(database, oldVersion, newVersion);
        DeviceStore.addPinnedColumn(database, oldVersion, newVersion);
        IncidentBreachTable.upgradeBreachesTable(database, oldVersion, newVersion);
        TagTable.migrate(database, oldVersion, newVersion);
        DeviceTagDao.migrateDeviceTags(database, oldVersion, newVersion);
        SummaryTable.migrate(database, oldVersion, newVersion);
        BreachStore.upgradeSchema(database, oldVersion, newVersion);
        BreachEventDao.upgradeBreachEventsTable(database, oldVersion, newVersion);
        EventDeviceStore.migrateEventDevices(database, oldVersion, newVersion);
        BreachConnectionRepository.upgradeConnectionTable(database, oldVersion, newVersion);
        BreachNoticeRepository.upgradeNoticeTable(database, oldVersion, newVersion);
        DisplayStore.migrateDisplays(database, oldVersion, newVersion);
        BreachPolicyEventTable.migrate(database, oldVersion, newVersion);
        IncidentRepository.upgradeIncidentsTable(database, oldVersion, newVersion);
        IncidentPeriodStore.migrate(database, oldVersion, newVersion);

        //Drop leftover old tables
        database.execSQL("DROP TABLE IF EXISTS `oldBreaches`");
        database.execSQL("DROP TABLE IF EXISTS `oldIncident_breaches`");
        database.execSQL("DROP TABLE IF EXISTS `olddisplays`");
        database.execSQL("DROP TABLE IF EXISTS `oldtags`");
        database.execSQL("DROP TABLE IF EXISTS `olddevice_tags`");
        database.execSQL("DROP TABLE IF EXISTS `oldbreach_events`");
        database.execSQL("DROP TABLE IF EXISTS `oldevent_device`");
        database.execSQL("DROP TABLE IF EXISTS `oldbreach_connection_events`");
        database.execSQL("DROP TABLE IF EXISTS `oldbreach_notice_events`");
        database.execSQL("DROP TABLE IF EXISTS `oldbreach_policy_breach_events`");
        database.execSQL("DROP TABLE IF EXISTS `oldIncident_periods`");

        // The second pass restores, from the current schema, any table, index or view that is
        // absent after the migrations and drops above. Objects already present are untouched, so
        // running it twice is harmless.
        createTables(database);

        // A null status clears the splash message posted at the start.
        SplashActivity.postStatus(null);
    }

    /**
     * Holds the whole current schema. Every statement uses IF NOT EXISTS, so calling this on a
     * populated database only adds what is missing and never alters the columns of an existing
     * table.
     */
    private void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `models` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`uuid` TEXT, `name` TEXT, " +
                "`description` TEXT, " +
                "`category` TEXT, " +
                "`compliance` INTEGER DEFAULT 0, " +
                "`phid` INTEGER DEFAULT 0, " +
                "`top_directory` TEXT, " +
                "`pinned` INTEGER DEFAULT 0)");
        // breaches.model and modelTags.modelID both refer to this uuid column.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_models_uuid` ON `models` (`uuid`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `devices` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`did` INTEGER, " +
                "`type_name` TEXT, " +
                "`hostname` TEXT, " +
                "`label` TEXT, " +
                "`ip_address` TEXT, " +
                "`mac_address` TEXT, " +
                "`credentials` TEXT, " +
                "`subnet` TEXT, " +
                "`subnet_label` TEXT, " +
                "`pinned` INTEGER DEFAULT 0)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_devices_did` ON `devices` (`did`)");
        // NO ACTION means that deleting a referenced model or device never removes breaches; with
        // foreign-key enforcement on, that delete fails while breaches still point at it. The ON
        // DELETE CASCADE clauses elsewhere act only when SQLite foreign-key enforcement is enabled
        // on the connection.
        database.execSQL("CREATE TABLE IF NOT EXISTS `breaches` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`pbid` INTEGER, " +
                "`uid` TEXT, " +
                "`score` REAL, " +
                "`timestamp` INTEGER, " +
                "`model` TEXT, " +
                "`device` INTEGER, " +
                "`acknowledged` INTEGER DEFAULT 0, " +
                "`read` INTEGER DEFAULT 0, " +
                "`pinned` INTEGER DEFAULT 0, " +
                "FOREIGN KEY(`model`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                "FOREIGN KEY(`device`) REFERENCES `devices`(`did`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // displays.breach and breach_events.pbid reference this unique pbid. The model and device
        // indexes serve the joins that the query methods make on those columns.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breaches_pbid` ON `breaches` (`pbid`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_model` ON `breaches` (`model`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_device` ON `breaches` (`device`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `help_tips` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`tag` TEXT, "+
                "`dismissed` INTEGER)");
        // The three action tables differ. Network rows have a label, firewall rows have none, and
        // SaaS rows are keyed by the text actionid_str with extra dt_user and service columns;
        // allAntigenas below lines them up.
        database.execSQL("CREATE TABLE IF NOT EXISTS `networkAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`actionid_numeric` INTEGER, " +
                "`label` TEXT, " +
                "`json` TEXT, " +
                "`message` TEXT, " +
                "`device` INTEGER, " +
                "`pbid` INTEGER, " +
                "`start` INTEGER, " +
                "`duration` INTEGER, " +
                "`uid` TEXT, " +
                "`model_name` TEXT, " +
                "`model_uuid` TEXT, " +
                "`state` INTEGER, " +
                "`score` REAL, " +
                "`top_directory` TEXT)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_networkAntigenas_actionid_numeric` ON `networkAntigenas` (`actionid_numeric`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `firewallAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`actionid_numeric` INTEGER, " +
                "`json` TEXT, " +
                "`message` TEXT, " +
                "`device` INTEGER, " +
                "`pbid` INTEGER, " +
                "`start` INTEGER, " +
                "`duration` INTEGER, " +
                "`uid` TEXT, " +
                "`model_name` TEXT, " +
                "`model_uuid` TEXT, " +
                "`state` INTEGER, " +
                "`score` REAL, " +
                "`top_directory` TEXT)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_firewallAntigenas_actionid_numeric` ON `firewallAntigenas` (`actionid_numeric`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `saasAntigenas` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`actionid_str` TEXT, " +
                "`dt_user` TEXT, " +
                "`service` TEXT, " +
                "`label` TEXT, " +
                "`json` TEXT, " +
                "`message` TEXT, " +
                "`device` INTEGER, " +
                "`pbid` INTEGER, " +
                "`start` INTEGER, " +
                "`duration` INTEGER, " +
                "`uid` TEXT, " +
                "`model_name` TEXT, " +
                "`model_uuid` TEXT, " +
                "`state` INTEGER, " +
                "`score` REAL, " +
                "`top_directory` TEXT)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_saasAntigenas_actionid_str` ON `saasAntigenas` (`actionid_str`)");
        // incident_id is text and unique. incident_breaches, incident_periods,
        // incident_attack_phases and incident_comments_link refer to it with ON DELETE CASCADE.
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidents` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`incident_id` TEXT, " +
                "`title` TEXT, " +
                "`incident_aia_score` REAL, " +
                "`incident_summary` TEXT, " +
                "`summariser` TEXT, " +
                "`groupid` TEXT, " +
                "`incident_category` TEXT, " +
                "`acknowledged` INTEGER DEFAULT 0, " +
                "`pinned` INTEGER DEFAULT 0, " +
                "`details_json` TEXT)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incidents_incident_id` ON `incidents` (`incident_id`)");
        // Keyed by groupId. Deleting a group cascades to its rows in incidentGroupDevices, whose
        // composite key allows each device only once per group.
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroups` (`groupId` TEXT NOT NULL, "+
                "`groupScore` REAL, "+
                "`groupCategory` TEXT, "+
                "`groupStartTime` INTEGER, "+
                "`groupEndTime` INTEGER, "+
                "`groupActive` INTEGER, "+
                "`groupJson` TEXT, "+
                "`groupPinned` INTEGER, "+
                "`groupAcknowledged` INTEGER, PRIMARY KEY(`groupId`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupDevices` (`groupId` "+
                "TEXT NOT NULL, "+
                "`deviceID` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `deviceID`), "+
                "FOREIGN KEY(`groupId`) REFERENCES `incidentGroups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Two single-column indexes serve lookups from either side, and the unique pair index lets
        // an incident list a given breach id only once.
        database.execSQL("CREATE TABLE IF NOT EXISTS `incident_breaches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`incident_id` TEXT, " +
                "`incident_breach_id` INTEGER, " +
                "FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO" +
                " ACTION ON DELETE CASCADE)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_breaches_incident_id` ON `incident_breaches` (`incident_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_breaches_incident_breach_id` ON `incident_breaches` (`incident_breach_id`)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incident_breaches_incident_id_incident_breach_id` ON `incident_breaches` (`incident_id`, `incident_breach_id`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `incident_periods` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`iid` TEXT, " +
                "`period_start` INTEGER, " +
                "`period_end` INTEGER, " +
                "FOREIGN KEY(`iid`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index on iid allows at most one period row per incident.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incident_periods_iid` ON `incident_periods` (`iid`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `incident_attack_phases` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`incident_id` TEXT, " +
                "`attack_phase` INTEGER, " +
                "FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each attack phase can be recorded only once per incident.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_id_phase` ON `incident_attack_phases` (`incident_id`, `attack_phase`)");
        // Each notification table is keyed by the same id type as its source: pbid for breaches,
        // numeric action ids for network and firewall, and a text id for SaaS, matching the text
        // actionid_str.
        database.execSQL("CREATE TABLE IF NOT EXISTS `breachNotifications` (`pbid` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`pbid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `solririaNetworkNotifications` (`solririaActionId` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `solririaFirewallNotifications` (`solririaActionId` INTEGER NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `solririaSaasNotifications` (`solririaActionId` TEXT NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`solririaActionId`))");
        // device_tags links tags to devices by tag_id and did without foreign keys, so deleting a
        // tag or a device leaves its link rows in place.
        database.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`tag_id` INTEGER, " +
                "`name` TEXT, " +
                "`hue` INTEGER)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tags_tag_id` ON `tags` (`tag_id`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `device_tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`tag_id` INTEGER, " +
                "`did` INTEGER)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueTagDevice` ON `device_tags` (`tag_id`, `did`)");
        // uniqueDisplays makes each (breach, label, value) triple appear once, and rows cascade
        // when their breach's pbid row is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS `displays` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`breach` INTEGER, " +
                "`label` TEXT, " +
                "`value` TEXT, " +
                "FOREIGN KEY(`breach`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueDisplays` ON `displays` (`breach`, `label`, `value`)");
        // Rows are unique per (pbid, action_type, timestamp). event_device and the three typed
        // event tables below hang off this table's _id with cascade.
        database.execSQL("CREATE TABLE IF NOT EXISTS `breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`pbid` INTEGER, " +
                "`action_type` TEXT, " +
                "`eventJson` TEXT, " +
                "`timestamp` INTEGER, " +
                "FOREIGN KEY(`pbid`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `u_details` ON `breach_events` (`pbid`, `action_type`, `timestamp`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `event_device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`breach_event` INTEGER, " +
                "`device_type` TEXT, " +
                "`connection_domain_popularity` INTEGER, " +
                "`connection_hostname_popularity` INTEGER, " +
                "`connection_ip_popularity` INTEGER, " +
                "`did` INTEGER, " +
                "`domain` TEXT, " +
                "`domain_popularity` INTEGER, " +
                "`hostname` TEXT, " +
                "`hostname_popularity` INTEGER, " +
                "`ip` TEXT, " +
                "`ip_popularity` INTEGER, " +
                "`label` TEXT, " +
                "`mac_address` TEXT, " +
                "`latitude` REAL, " +
                "`longitude` REAL, " +
                "FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueBreachEventDevices` ON `event_device` (`breach_event`, `device_type`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `breach_policy_breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`creation_time` INTEGER, " +
                "`score` REAL, " +
                "`breach_event` INTEGER, " +
                "`acknowledged` INTEGER, " +
                "`name` TEXT, " +
                "FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index allows at most one policy event row per breach_event, and the
        // connection and notice tables below follow the same rule.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_policy_breach_events_breach_event` ON `breach_policy_breach_events` (`breach_event`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `breach_connection_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`breach_event` INTEGER, " +
                "`application_protocol` TEXT, " +
                "`destination` TEXT, " +
                "`destination_did` INTEGER, " +
                "`destination_port` INTEGER, " +
                "`direction` TEXT, " +
                "`dns_hostname` TEXT, " +
                "`dns_success` INTEGER, " +
                "`info` TEXT, `ip_protocol` TEXT, " +
                "`proxy` TEXT, " +
                "`proxy_port` INTEGER, " +
                "`recent_bytes_in` INTEGER, " +
                "`recent_bytes_out` INTEGER, " +
                "`recent_bytes_over_ms` INTEGER, " +
                "`source` TEXT, " +
                "`source_did` INTEGER, " +
                "`source_port` INTEGER, " +
                "`status` TEXT, " +
                "`total_bytes_in` INTEGER, " +
                "`total_bytes_out` INTEGER, " +
                "`total_bytes_over_ms` INTEGER, " +
                "FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_connection_events_breach_event` ON `breach_connection_events` (`breach_event`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `breach_notice_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`breach_event` INTEGER, " +
                "`pbid` INTEGER, " +
                "`destination` TEXT, " +
                "`destination_port` INTEGER, " +
                "`details` TEXT, " +
                "`label` TEXT, " +
                "`message` TEXT, " +
                "`metrics` TEXT, " +
                "`proxy_port` INTEGER, " +
                "`source` TEXT, " +
                "`source_did` INTEGER, " +
                "`source_port` INTEGER, " +
                "`strength` INTEGER, " +
                "`type` TEXT, " +
                "FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_notice_events_breach_event` ON `breach_notice_events` (`breach_event`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `breach_comments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`breach_id` INTEGER, " +
                "`comment` TEXT, " +
                "`time` INTEGER, " +
                "`username` TEXT, " +
                "`event_uid` TEXT, " +
                "`sent` INTEGER DEFAULT 0, " +
                "`pending` INTEGER DEFAULT 0)");
        // The index named event_uid covers username, time and comment, not the event_uid column,
        // so two comments that differ only in event_uid collide.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `event_uid` ON `breach_comments` (`username`, `time`, `comment`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `incident_comments` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`username` TEXT, " +
                "`time` INTEGER, " +
                "`comment` TEXT, " +
                "`sent` INTEGER, " +
                "`pending` INTEGER DEFAULT 0)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_comment_triplet` ON `incident_comments` (`comment`, `time`, `username`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `incident_comments_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`comment_id` INTEGER, " +
                "`incident_id` TEXT," +
                " FOREIGN KEY(`comment_id`) REFERENCES `incident_comments`(`_id`) ON UPDATE NO " +
                "ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_ids` ON `incident_comments_link` (`comment_id`, `incident_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_incident_comments_link_incident_id` ON `incident_comments_link` (`incident_id`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `model_filters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`filter_name` TEXT)");
        // filter_name is unique, and the unique filter_id in applied_filter lets each named filter
        // be applied at most once, cascading away when the filter is deleted.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_filter` ON `model_filters` (`filter_name`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `applied_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`filter_id` INTEGER, " +
                "FOREIGN KEY(`filter_id`) REFERENCES `model_filters`(`_id`) ON UPDATE NO" +
                " ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_filter_id` ON `applied_filter` (`filter_id`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `summaries` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`actions_taken` INTEGER, " +
                "`solriria_active` INTEGER, " +
                "`clients` INTEGER, " +
                "`controlled_devices` INTEGER, " +
                "`devices` INTEGER, " +
                "`patterns` INTEGER, " +
                "`servers` INTEGER, " +
                "`subnets` INTEGER, " +
                "`ips` INTEGER DEFAULT 0, " +
                "`saasTotalAccounts` INTEGER DEFAULT 0, " +
                "`timestamp` INTEGER, " +
                "`user_credentials` INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `zalvonor_summary` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`data` TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `bandwidth` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`time` INTEGER, " +
                "`rate` INTEGER)");
        // Column defaults apply only to inserts that omit the column; for example, a new row gets
        // filter_within 2 and threat_threshold 0. Rows left from older schemas are not changed by
        // this statement.
        database.execSQL("CREATE TABLE IF NOT EXISTS `app_state` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`last_registration_type` INTEGER DEFAULT 0, " +
                "`serverInfo` TEXT, " +
                "`server_uuid` TEXT, " +
                "`client_uuid` TEXT, " +
                "`encryption_iv` TEXT, " +
                "`revoked` INTEGER, " +
                "`demo_asset` TEXT, " +
                "`signin_for` INTEGER, " +
                "`last_active` INTEGER, " +
                "`imap_server` TEXT, " +
                "`imap_server_port` INTEGER, " +
                "`imap_username` TEXT, " +
                "`imap_password` TEXT, " +
                "`imap_use_ssl` INTEGER, " +
                "`imap_use_tls` INTEGER, " +
                "`last_read_uid` TEXT DEFAULT NULL, " +
                "`last_uid_validity` TEXT, " +
                "`imap_private_key` TEXT, " +
                "`iris_server_url` TEXT, " +
                "`iris_registration_key` TEXT, " +
                "`iris_password` TEXT, " +
                "`iris_user` TEXT, " +
                "`iris_encryption_key` BLOB, " +
                "`iris_authentication_key` TEXT, " +
                "`iris_access_key` TEXT, " +
                "`sort_models` INTEGER, " +
                "`sort_devices` INTEGER, " +
                "`sort_breaches` INTEGER, " +
                "`order_unread` INTEGER, " +
                "`filter_unread` INTEGER, " +
                "`filter_unacknowledged` INTEGER, " +
                "`filter_within` INTEGER DEFAULT 2, " +
                "`keep_data_for` INTEGER, " +
                "`fetch_data_period` INTEGER, " +
                "`troubleshooting_mode` INTEGER DEFAULT 0, " +
                "`realtime_notifications` INTEGER DEFAULT 0, " +
                "`fcm_token` TEXT, " +
                "`fcm_registration_uid` INTEGER DEFAULT 0, " +
                "`app_passcode` TEXT, " +
                "`threat_threshold` INTEGER DEFAULT 0, " +
                "`viewable_threat_threshold` INTEGER DEFAULT 0, " +
                "`time_of_last_purge` INTEGER DEFAULT 0, " +
                "`incident_aggregation` INTEGER DEFAULT 0, " +
                "`last_incident_count` INTEGER DEFAULT 0, " +
                "`ai_analyst_language` TEXT, " +
                "`last_known_models` INTEGER DEFAULT 0, " +
                "`last_known_devices` INTEGER DEFAULT 0, " +
                "`last_known_antigenas` INTEGER DEFAULT 0, " +
                "`last_known_incidents` INTEGER DEFAULT 0, " +
                "`seen_before` INTEGER DEFAULT 0, " +
                "`solriria_time_period` INTEGER DEFAULT 0, " +
                "`base_url` TEXT, " +
                "`last_update` INTEGER DEFAULT 0)");
        // UNION ALL matches columns by position, so all three arms list the same 18 columns in the
        // same order. action_type marks the source table as 0 network, 1 firewall and 2 SaaS. SaaS
        // rows carry the constant -99 in actionid_numeric, and the other arms fill the columns
        // they lack with NULL.
        database.execSQL("CREATE VIEW IF NOT EXISTS `allAntigenas` AS " +
                "SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid," +
                "score,start,label,duration,uid,model_name,model_uuid,state," +
                "top_directory,NULL as dt_user,NULL as service " +
                "from networkAntigenas " +
                "UNION ALL " +
                "SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score," +
                "start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory," +
                "NULL as dt_user,NULL as service from firewallAntigenas " +
                "UNION ALL " +
                "SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start," +
                "label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `saas_modules` (`module` TEXT NOT NULL, `inhibitors` TEXT, PRIMARY KEY(`module`))");
        // modelID is the primary key, so a model has at most one tag. Rows cascade when their
        // model's uuid row is deleted, provided enforcement is on, and index_modelTags_tagName
        // serves lookups by tag name.
        database.execSQL("CREATE TABLE IF NOT EXISTS `modelTags` (`modelID` TEXT NOT NULL, "+
                "`tagName` TEXT NOT NULL, PRIMARY KEY(`modelID`), FOREIGN KEY(`modelID`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_modelTags_tagName` ON `modelTags` (`tagName`)");
    }
}
