package solriria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import threading.MainThread;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("SameParameterValue")
public class NotificationStore {

    // Table for notifications and whether they have been read
    //--------------------------------------------------------------------------------------------------------------------
    private static final String NOTIFICATION_BREACHES_TABLE = "breachNotifications";
    private static final String NOTIFICATION_SOLRIRIA_NETWORK_TABLE = "solririaNetworkNotifications";
    private static final String NOTIFICATION_SOLRIRIA_FIREWALL_TABLE = "solririaFirewallNotifications";
    private static final String NOTIFICATION_SOLRIRIA_SAAS_TABLE = "solririaSaasNotifications";
    private static final String NOTIFICATION_INCIDENT_EVENTS_TABLE = "incidentEventNotifications";

    public static void migrate(SQLiteDatabase db, int oldVersion,
                                            int newVersion) {
        // Upgrading from 11 or earlier seeds every existing breach and solriria as already aware,
        // so old items do not count as unseen. Each seeded row gets the migration time because no
        // earlier row exists.
        if (oldVersion <= 11 && newVersion >= 12) {
            // Every notification table has the same shape: one row per event id, a user_aware flag
            // stored as 0 or 1, and a time in epoch milliseconds.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_BREACHES_TABLE + " (pbid INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_NETWORK_TABLE + " (solririaActionId INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_FIREWALL_TABLE + " (solririaActionId INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_SAAS_TABLE + " (solririaActionId TEXT NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");

            //insert all existing breaches into the breach table
            Cursor cursor = db.query("breaches", new String[] { "pbid" }, "", new String[] { }, null, null, null);
            try {
                while(cursor.moveToNext()) {
                    // The breach table was just created, so queryTime finds no row and each breach
                    // gets the current time together with user_aware = 1.
                    NotificationStore.getInstance().upsertNotification(db, new ZalleniaEventSubject(NotifiableEventType.BREACH, cursor.getLong(cursor.getColumnIndexOrThrow("pbid"))), true, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }

            cursor = db.query("antigenas", new String[] {"action_id"}, "", new String[] { }, null, null, null);
            //existing antigenas are migrated to the network table, with the time of migration
            try {
                while(cursor.moveToNext()) {
                    // Each antigena action_id is wrapped as a network identifier, so tableName
                    // sends all of these rows to the network table.
                    NotificationStore.getInstance().upsertNotification(db, new ZalleniaEventSubject(SolririaIdentifier.forNetwork(cursor.getLong(cursor.getColumnIndexOrThrow("action_id")))), true, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
        }

        //version 12 -> split solririaNotifications table into different tables and rebuild the breach table
        if (oldVersion == 12 && newVersion >= 13) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_NETWORK_TABLE + " (solririaActionId INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_FIREWALL_TABLE + " (solririaActionId INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_SOLRIRIA_SAAS_TABLE + " (solririaActionId TEXT NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");

            // The old combined table holds only numeric ids, and every row is treated as a network
            // action. Its user_aware value is carried over, where anything above 0 counts as
            // aware.
            Cursor cursor = db.query("solririaNotifications", new String[] { "solririaActionId", "user_aware" }, "", new String[] { }, null, null, null);
            try {
                while(cursor.moveToNext()) {
                    NotificationStore.getInstance().upsertNotification(db,
                            new ZalleniaEventSubject(SolririaIdentifier
                                    .forNetwork(cursor.getLong(cursor.getColumnIndexOrThrow("solririaActionId")))),
                            cursor.getInt(cursor.getColumnIndexOrThrow("user_aware")) > 0,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
            // The old table is dropped only after the loop has copied every row.
            db.execSQL("DROP TABLE solririaNotifications;");
            // The breach table is rebuilt by rename, create, copy and drop. upsertNotification
            // looks up the time in the new, still-empty table, so each copied breach gets the
            // migration time and keeps only its old user_aware value.
            db.execSQL("ALTER TABLE " + NOTIFICATION_BREACHES_TABLE + " RENAME TO oldBreachNotifications;");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_BREACHES_TABLE + " (pbid INTEGER NOT NULL PRIMARY KEY, user_aware INTEGER DEFAULT 0, time INTEGER);");

            cursor = db.query("oldBreachNotifications", new String[] { "pbid", "user_aware" }, "", new String[] { }, null, null, null);
            try {
                while(cursor.moveToNext()) {
                    NotificationStore.getInstance().upsertNotification(db,
                            new ZalleniaEventSubject(NotifiableEventType.BREACH,
                                    cursor.getLong(cursor.getColumnIndexOrThrow("pbid"))),
                            cursor.getInt(cursor.getColumnIndexOrThrow("user_aware")) > 0,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
            db.execSQL("DROP TABLE oldBreachNotifications;");
        }
    }

    /**
     * Double-checked locking: the first null check avoids taking the class lock once the instance
     * exists, and the second check inside the lock stops two threads from each creating one.
     */
    public static NotificationStore getInstance() {
        if (instance == null) {
            synchronized (NotificationStore.class) {
                if (instance == null) {
                    instance = new NotificationStore();
                }
            }
        }

        return instance;
    }
    /**
     * volatile makes a thread that skips the lock see a fully constructed instance, which the
     * double-checked read in getInstance depends on.
     */
    private static volatile NotificationStore instance;

    //utility
    private synchronized void insertNotification(@NotNull SQLiteDatabase db, @NotNull ZalleniaEventSubject eventSubject, long time, @NotNull boolean userAware, @NotNull int insertionConflictHandler) {
        ContentValues values = new ContentValues();
        // The event's identifier goes under the key column that idColumn picks for its type, for
        // example "pbid" for a breach.
        AlertUtils.putValue(values, idColumn(eventSubject.getEventType()), eventSubject.getCorrectIdentifer());
        values.put("user_aware", userAware ? 1 : 0);
        values.put("time", time );
        db.insertWithOnConflict(tableName(eventSubject), null, values, insertionConflictHandler);
    }

    /**
     * A replace removes the old row before inserting the new one, so the stored time is read first
     * and written back. For example, a breach row with time 1000 that is marked aware becomes
     * user_aware 1 with time still 1000, while a subject with no row gets the current time.
     */
    private synchronized void upsertNotification(@NotNull SQLiteDatabase db, @NotNull ZalleniaEventSubject eventSubject, @NotNull boolean userAware, @NotNull int insertionConflictHandler) {
        ContentValues values = new ContentValues();
        AlertUtils.putValue(values, idColumn(eventSubject.getEventType()), eventSubject.getCorrectIdentifer());
        values.put("user_aware", userAware ? 1 : 0);

        // keep the stored time of an existing row, otherwise use the current time
        Long oldTime = queryTime(db, eventSubject);
        values.put("time", oldTime == null ? System.currentTimeMillis() : oldTime);
        db.insertWithOnConflict(tableName(eventSubject), null, values, insertionConflictHandler);
    }

    /**
     * Maps the event type to its key column. Any type without a case throws a RuntimeException
     * rather than writing to an unknown column.
     */
    private String idColumn(NotifiableEventType eventType) {
        switch (eventType) {
            case BREACH:
                return "pbid";
            case SOLRIRIA_ACTION:
                return "solririaActionId";
            case INCIDENT_EVENT:
                return "eventID";
            default:
                throw new RuntimeException("Unknown notifiable event type");
        }
    }

    /**
     * Breaches and incident events each have one table. Solriria actions pick one of three tables
     * by identifier type.
     */
    private String tableName(ZalleniaEventSubject eventSubject) {
        NotifiableEventType type = eventSubject.getEventType();
        switch(type) {
            case BREACH:
                return NOTIFICATION_BREACHES_TABLE;
            case SOLRIRIA_ACTION:
                // Solriria actions are split across three tables by identifier type. The SAAS
                // table keys on TEXT, the others on INTEGER.
                switch(eventSubject.getSolririaIdentifier().getType()) {
                    case NETWORK:
                        return NOTIFICATION_SOLRIRIA_NETWORK_TABLE;
                    case FIREWALL:
                        return NOTIFICATION_SOLRIRIA_FIREWALL_TABLE;
                    case SAAS:
                        return NOTIFICATION_SOLRIRIA_SAAS_TABLE;
                }
            case INCIDENT_EVENT:
                return NOTIFICATION_INCIDENT_EVENTS_TABLE;
            default:
                throw new RuntimeException("Unknown notifiable event type");
        }
    }

    /**
     * Returns the stored time for the subject, or null when it has no row. The identifier is bound
     * as a string through String.valueOf, and the limit of "1" reads only the first match.
     */
    private Long queryTime(@NotNull SQLiteDatabase readableDatabase, @NotNull ZalleniaEventSubject eventSubject) {
        Cursor c = readableDatabase.query(tableName(eventSubject), new String[] {"time" }, idColumn(eventSubject.getEventType()) + "=?", new String[] { String.valueOf(eventSubject.getCorrectIdentifer()) }, null, null, null, "1");
        try {
            if (c.moveToNext()) {
                return c.getLong(c.getColumnIndexOrThrow("time"));
            }
        } finally {
            c.close();
        }
        return null;
    }

    //database interaction
    //--------------------------------------------------------------------------------------------------------------------

    public synchronized boolean isSolririaAware(SolririaIdentifier solririaIdentifier) {
        ZalleniaEventSubject eventSubject = new ZalleniaEventSubject(solririaIdentifier);
        return isUserAware(eventSubject);
    }

    public synchronized boolean isBreachAware(long breachId) {
        ZalleniaEventSubject eventSubject = new ZalleniaEventSubject(NotifiableEventType.BREACH, breachId);
        return isUserAware(eventSubject);
    }

    /**
     * A subject with no stored row counts as unaware, so events never written here report false
     * until something marks them.
     */
    public synchronized boolean isUserAware(ZalleniaEventSubject eventSubject) {
        SQLiteDatabase readableDatabase = AppServices.getAccount().getReadableDatabase();

        Cursor c = readableDatabase.query(tableName(eventSubject), new String[] {"user_aware" }, idColumn(eventSubject.getEventType()) + "=?", new String[] { String.valueOf(eventSubject.getCorrectIdentifer()) }, null, null, null, "1");
        try {
            if (c.moveToNext()) {
                return c.getInt(c.getColumnIndexOrThrow("user_aware")) > 0;
            }
        } finally {
            c.close();
        }
        return false;
    }

    public synchronized boolean isIncidentAware(String incidentId) {
        ZalleniaEventSubject eventSubject = ZalleniaEventSubject.forIncidentEvent(incidentId);
        return isUserAware(eventSubject);
    }

    /**
     * Sets user_aware on every existing row of the kind's tables, since the empty where clause
     * matches all rows. Events not yet stored get no row, so they stay unaware. Solriria covers
     * all three solriria tables.
     */
    public synchronized void markAllAware(NotifiableEventType eventType) {
        SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_aware", 1);
        switch(eventType) {
            case BREACH:
                // The empty where clause with empty arguments applies the update to the whole
                // table.
                writableDatabase.updateWithOnConflict(NOTIFICATION_BREACHES_TABLE, values, "", new String[] { }, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOLRIRIA_ACTION:
                writableDatabase.updateWithOnConflict(NOTIFICATION_SOLRIRIA_NETWORK_TABLE, values, "", new String[] { }, SQLiteDatabase.CONFLICT_REPLACE);
                writableDatabase.updateWithOnConflict(NOTIFICATION_SOLRIRIA_FIREWALL_TABLE, values, "", new String[] { }, SQLiteDatabase.CONFLICT_REPLACE);
                writableDatabase.updateWithOnConflict(NOTIFICATION_SOLRIRIA_SAAS_TABLE, values, "", new String[] { }, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case INCIDENT_EVENT:
                writableDatabase.updateWithOnConflict(NOTIFICATION_INCIDENT_EVENTS_TABLE, values, "", new String[] { }, SQLiteDatabase.CONFLICT_REPLACE);
                break;
        }
    }

    public synchronized void markSolririaAware(SolririaIdentifier solririaIdentifier) {
        ZalleniaEventSubject eventSubject = new ZalleniaEventSubject(solririaIdentifier);
        markAware(eventSubject);
    }

    public synchronized void markBreachAware(long breachId) {
        ZalleniaEventSubject eventSubject = new ZalleniaEventSubject(NotifiableEventType.BREACH, breachId);
        markAware(eventSubject);
    }

    /**
     * Goes through setUserAware and so through the upsert, which means marking a subject with no
     * row creates one with the current time.
     */
    public synchronized void markAware(ZalleniaEventSubject eventSubject) {
        setUserAware(eventSubject, true);
    }

    public synchronized void markIncidentAware(String incidentId) {
        ZalleniaEventSubject eventSubject = ZalleniaEventSubject.forIncidentEvent(incidentId);
        markAware(eventSubject);
    }

    @WorkerThread
    public synchronized void saveBreaches(long[] pbids) {
        // Throws if called on the main thread, because the method runs a query and a batch of
        // inserts on the database.
        MainThread.assertNotMainThread();

        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        // Fetch the times of breaches already stored, so that replacing them keeps their original time.
        Pair<String, String[]> query = AlertUtils.buildInClauseFromArray(AlertUtils.toLongObjectArray(pbids));
        // Maps pbid to its stored time. Only pbids that already have a row appear here.
        Map<Long, Long> previouslyReadMessages = new HashMap<>();
        Cursor c = db.query("SELECT pbid,time FROM "+ NOTIFICATION_BREACHES_TABLE +" WHERE pbid IN " + query.first + ";",
                query.second);
        try {
            while (c.moveToNext()) {
                previouslyReadMessages.put(c.getLong(c.getColumnIndexOrThrow("pbid")), c.getLong(c.getColumnIndexOrThrow("time")));
            }
        } finally {
            c.close();
        }

        // All inserts of the batch commit together. If any insert throws, endTransaction runs
        // without setTransactionSuccessful and none are kept.
        db.beginTransactionNonExclusive();
        try {
            // One timestamp for the whole batch, so every newly added breach gets the same time.
            long now = System.currentTimeMillis();
            for (long pbid : pbids) {
                // Every saved breach is marked aware. For example, with pbids {5, 7} where 5 is
                // stored with time 1000, pbid 5 keeps 1000 and pbid 7 gets now.
                insertNotification(db, new ZalleniaEventSubject(NotifiableEventType.BREACH, pbid),
                            previouslyReadMessages.containsKey(pbid) ? previouslyReadMessages.get(pbid) : now,
                            true, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteBefore(Date startDate) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        deleteBefore(db, startDate);
    }

    /**
     * Prunes all five tables by the same cutoff. Rows whose time equals the cutoff are kept,
     * because the comparison is a strict less-than, and rows with a NULL time never match it.
     */
    public synchronized void deleteBefore(@NotNull SQLiteDatabase db, Date startDate) {
        deleteFromTable(db, NOTIFICATION_BREACHES_TABLE, startDate);
        deleteFromTable(db, NOTIFICATION_SOLRIRIA_NETWORK_TABLE, startDate);
        deleteFromTable(db, NOTIFICATION_SOLRIRIA_FIREWALL_TABLE, startDate);
        deleteFromTable(db, NOTIFICATION_SOLRIRIA_SAAS_TABLE, startDate);
        deleteFromTable(db, NOTIFICATION_INCIDENT_EVENTS_TABLE, startDate);
    }

    private synchronized void deleteFromTable(SQLiteDatabase db, String tableName, Date startDate) {
        // The cutoff is startDate in epoch milliseconds, the same unit the write paths store in
        // time.
        db.delete(tableName, "time < ?", new String[] { String.valueOf(startDate.getTime()) });
    }

    /**
     * Can set the flag to false as well as true. The upsert keeps the row's original time either
     * way.
     */
    public synchronized void setUserAware(ZalleniaEventSubject eventSubject, boolean userAware) {
        upsertNotification(AppServices.getAccount().getWritableDatabase(),
                eventSubject, userAware, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The private constructor forces all access through getInstance.
     */
    private NotificationStore() { }
}
