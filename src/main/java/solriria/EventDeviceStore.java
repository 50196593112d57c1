/*
 * Stores one device record per breach event and device type in event_device. insertEventDevice
 * builds the record from a JSON log, and queryEventDevices reads it back. migrateEventDevices
 * rebuilds the table during an upgrade past version 13 and adds a unique index on breach_event and
 * device_type; with that index, a later insert for the same pair replaces the earlier row.
 * Popularity fields go through putPopularity, which writes -1 when the value is missing.
 */
package solriria;

import android.content.ContentValues;

import com.zallenia.zallenia.base.AppServices;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class EventDeviceStore {

    /**
     * Returns a cursor over at most one row, the one with the lowest _id for this event and device
     * type. The caller owns the cursor and must close it.
     */
    public static Cursor queryEventDevices(CacheDatabaseHelper helper, long breachEventId, String deviceTypeColumnVal) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query("event_device",
                new String[]{"breach_event","device_type","connection_domain_popularity","connection_hostname_popularity",
                "connection_ip_popularity","did","domain","domain_popularity","hostname","hostname_popularity","ip",
                        "ip_popularity","label","mac_address","latitude","longitude"},
                "breach_event = ? AND device_type = ?",
                new String[]{String.valueOf(breachEventId),deviceTypeColumnVal}, null, null, "_id", "1");
    }

    public static void migrateEventDevices(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for an upgrade from 13 or lower to 14 or higher. The old table is renamed, and
        // the new one is created with a cascading foreign key to breach_events and the unique
        // index. Rows are then copied one by one.
        if (oldVersion <= 13 && newVersion >= 14) {
            db.execSQL("ALTER TABLE event_device RENAME TO oldevent_device;");
            db.execSQL("CREATE TABLE `event_device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `breach_event` " +
                            "INTEGER, `device_type` TEXT, `connection_domain_popularity` INTEGER, `connection_hostname_popularity` " +
                            "INTEGER, `connection_ip_popularity` INTEGER, `did` INTEGER, `domain` TEXT, `domain_popularity` " +
                            "INTEGER, `hostname` TEXT, `hostname_popularity` INTEGER, `ip` TEXT, `ip_popularity` INTEGER, `label` TEXT, " +
                            "`mac_address` TEXT, `latitude` REAL, `longitude` REAL, " +
                            "FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("DROP INDEX IF EXISTS `uniqueBreachEventDevices`");
            db.execSQL("CREATE UNIQUE INDEX `uniqueBreachEventDevices` ON `event_device` (`breach_event`, `device_type`)");
            // Stored NULL numbers come back from getLong and getDouble as 0, so they are copied as
            // 0.
            Cursor cursor = db.query("oldevent_device",null,null,new String[]{},null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    values.put("breach_event", cursor.getLong(cursor.getColumnIndexOrThrow("breach_event")));
                    values.put("device_type", cursor.getString(cursor.getColumnIndexOrThrow("device_type")));
                    values.put("connection_domain_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("connection_domain_popularity")));
                    values.put("connection_hostname_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("connection_hostname_popularity")));
                    values.put("connection_ip_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("connection_ip_popularity")));
                    values.put("did", cursor.getLong(cursor.getColumnIndexOrThrow("did")));
                    values.put("domain", cursor.getString(cursor.getColumnIndexOrThrow("domain")));
                    values.put("domain_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("domain_popularity")));
                    values.put("hostname", cursor.getString(cursor.getColumnIndexOrThrow("hostname")));
                    values.put("hostname_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("hostname_popularity")));
                    values.put("ip", cursor.getString(cursor.getColumnIndexOrThrow("ip")));
                    values.put("ip_popularity", cursor.getLong(cursor.getColumnIndexOrThrow("ip_popularity")));
                    values.put("label", cursor.getString(cursor.getColumnIndexOrThrow("label")));
                    values.put("mac_address", cursor.getString(cursor.getColumnIndexOrThrow("mac_address")));
                    values.put("latitude", cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                    values.put("longitude", cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                    // With REPLACE, the unique index merges old rows that share breach_event and
                    // device_type; the one copied last is kept.
                    db.insertWithOnConflict("event_device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            finally {
                cursor.close();
            }
        }
    }

    /**
     * Puts the integer read from popKey under key. A missing or empty value gives -1, and text
     * that fails to parse leaves key unset. For example, "42" stores 42, "" stores -1 and "high"
     * stores nothing.
     */
    private static void putPopularity(ContentValues values, JSONObject log, String key, String popKey) {
        String popularityVal = log.optString(popKey);
        if (popularityVal != null && !popularityVal.isEmpty()) {
            try {
                values.put(key, Integer.parseInt(popularityVal));
            }
            catch (NumberFormatException exception) {
                new StringBuilder().append("putPopularityValue: ").append(exception.getLocalizedMessage());
            }
        }
        else {
            values.put(key, -1);
        }
    }

    public static void insertEventDevice(long breachEventId, String deviceType, JSONObject log) {
        // Returns without writing when log is null or no account helper exists.
        if (log == null) {
            return;
        }
        CacheDatabaseHelper helper = AppServices.getAccount();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("breach_event", breachEventId);
        values.put("device_type", deviceType);
        putPopularity(values, log, "connection_domain_popularity", "connectiondomainpopularity");
        putPopularity(values, log, "connection_hostname_popularity", "connectionhostnamepopularity");
        putPopularity(values, log, "connection_ip_popularity", "connectionippopularity");

        // A missing did is stored as 0.
        int did = log.optInt("did", 0);
        values.put("did", did);

        // optString returns an empty string for a missing key, so these text columns get "" rather
        // than NULL.
        String value = log.optString("domain");
        if (value != null) {
            values.put("domain", value);
        }
        putPopularity(values, log, "domain_popularity", "domainpopularity");

        value = log.optString("hostname");
        if (value != null) {
            values.put("hostname", value);
        }
        putPopularity(values, log, "hostname_popularity", "hostnamepopularity");

        value = log.optString("ip");
        if (value != null) {
            values.put("ip", value);
        }
        putPopularity(values, log, "ip_popularity", "ippopularity");

        value = log.optString("devicelabel");
        if (value != null) {
            values.put("label", value);
        }

        value = log.optString("macaddress");
        if (value != null) {
            values.put("mac_address", value);
        }

        // Missing coordinates are stored as 0.
        double lat = log.optDouble("latitude",0);
        double lon = log.optDouble("longitude",0);
        values.put("latitude",lat);
        values.put("longitude",lon);

        // When the unique index exists, a second insert for the same event and device type
        // replaces the first.
        db.insertWithOnConflict("event_device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
