/*
 * Stores and reads the network-connection record attached to a breach event in the
 * breach_connection_events table of the account's SQLCipher database. saveConnection flattens a
 * BreachConnection into a row keyed by the breach id. getConnection maps the earliest such row
 * back into a new object. upgradeConnectionTable rebuilds the table when the schema moves from
 * version 13 or earlier to 14 or later. The read projection, the insert values and the rebuilt
 * schema all use the same column names, so a renamed or added column has to change in all three
 * places.
 */
package solriria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.BreachConnection;

import net.sqlcipher.database.SQLiteDatabase;

public class BreachConnectionRepository {
    /**
     * Returns null when context is null or when no row references breachId. Otherwise it returns a
     * BreachConnection filled from the row with the lowest _id, because the query orders by _id
     * ascending and limits the result to one row.
     */
    public static BreachConnection getConnection(Context context, long breachId) {
        if (context == null) {
            return null;
        }
        // Stays null unless a row is found, so callers must handle a null result.
        BreachConnection connectionEvent = null;

        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // Columns are looked up by name below, so their order in this projection does not matter.
        // Every name read with getColumnIndexOrThrow must still be listed here, or that lookup
        // throws IllegalArgumentException.
        Cursor cursor = db.query("breach_connection_events",
                new String[]{"breach_event", "application_protocol", "destination", "destination_did", "destination_port",
                        "direction", "dns_hostname", "dns_success", "info", "ip_protocol",
                        "proxy", "proxy_port", "recent_bytes_in", "recent_bytes_out", "recent_bytes_over_ms",
                        "source", "source_did", "source_port", "status", "total_bytes_in",
                        "total_bytes_out", "total_bytes_over_ms"},
                "breach_event = ?",
                new String[]{String.valueOf(breachId)},
                null, null, "_id", "1");
        if (cursor.moveToFirst()) {
            try {
                connectionEvent = new BreachConnection();
                connectionEvent.appProto = cursor.getString(cursor.getColumnIndexOrThrow("application_protocol"));
                connectionEvent.destination = cursor.getString(cursor.getColumnIndexOrThrow("destination"));
                connectionEvent.ddid = cursor.getLong(cursor.getColumnIndexOrThrow("destination_did"));
                connectionEvent.destinationPort = cursor.getLong(cursor.getColumnIndexOrThrow("destination_port"));
                connectionEvent.direction = cursor.getString(cursor.getColumnIndexOrThrow("direction"));
                connectionEvent.dnsHostname = cursor.getString(cursor.getColumnIndexOrThrow("dns_hostname"));
                // The stored flag is an integer, and any nonzero value reads as true, not just 1.
                connectionEvent.dnsSuccess = cursor.getInt(cursor.getColumnIndexOrThrow("dns_success")) != 0;
                connectionEvent.info = cursor.getString(cursor.getColumnIndexOrThrow("info"));
                connectionEvent.ipProto = cursor.getString(cursor.getColumnIndexOrThrow("ip_protocol"));
                connectionEvent.proxy = cursor.getString(cursor.getColumnIndexOrThrow("proxy"));
                connectionEvent.proxyPort = cursor.getInt(cursor.getColumnIndexOrThrow("proxy_port"));
                connectionEvent.recentBytesIn = cursor.getInt(cursor.getColumnIndexOrThrow("recent_bytes_in"));
                connectionEvent.recentBytesOut = cursor.getInt(cursor.getColumnIndexOrThrow("recent_bytes_out"));
                connectionEvent.recentBytesOverMs = cursor.getInt(cursor.getColumnIndexOrThrow("recent_bytes_over_ms"));
                connectionEvent.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                connectionEvent.sdid = cursor.getLong(cursor.getColumnIndexOrThrow("source_did"));
                connectionEvent.sourcePort = cursor.getInt(cursor.getColumnIndexOrThrow("source_port"));
                connectionEvent.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                connectionEvent.totalBytesIn = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes_in"));
                connectionEvent.totalBytesOut = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes_out"));
                connectionEvent.totalBytesOverMs = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes_over_ms"));

            } catch (IllegalArgumentException e) {
                String sb = "getConnectionEvent: " +
                        e.getLocalizedMessage();
            }

        }
        // Reached on every path after the query, so the cursor is closed whether or not a row
        // matched.
        cursor.close();

        return connectionEvent;
    }

    /**
     * SQLite's ALTER TABLE cannot add a foreign key to an existing table. The table is therefore
     * renamed, recreated with a reference to breach_events that cascades on delete, and refilled.
     * The rename must run first because the new table takes the old name, and the INSERT lists its
     * columns in the new schema's order because it gives no column list.
     */
    public static void upgradeConnectionTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when an upgrade crosses this boundary. For example, 12 to 15 rebuilds the
        // table, while 14 to 15 leaves it unchanged.
        if (oldVersion <= 13 && newVersion >= 14) {
            //rename the current table
            db.execSQL("ALTER TABLE breach_connection_events RENAME TO oldbreach_connection_events;");
            //create the new table with foreign key
            db.execSQL("CREATE TABLE IF NOT EXISTS `breach_connection_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `breach_event` INTEGER, `application_protocol` TEXT, `destination` TEXT, `destination_did` INTEGER, `destination_port` INTEGER, `direction` TEXT, `dns_hostname` TEXT, `dns_success` INTEGER, `info` TEXT, `ip_protocol` TEXT, `proxy` TEXT, `proxy_port` INTEGER, `recent_bytes_in` INTEGER, `recent_bytes_out` INTEGER, `recent_bytes_over_ms` INTEGER, `source` TEXT, `source_did` INTEGER, `source_port` INTEGER, `status` TEXT, `total_bytes_in` INTEGER, `total_bytes_out` INTEGER, `total_bytes_over_ms` INTEGER, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            //insert old values into new table
            db.execSQL("INSERT INTO breach_connection_events SELECT _id,breach_event,application_protocol,destination,destination_did,destination_port,direction,dns_hostname,dns_success,info,ip_protocol,proxy,proxy_port,recent_bytes_in,recent_bytes_out,recent_bytes_over_ms,source,source_did,source_port,status,total_bytes_in,total_bytes_out,total_bytes_over_ms FROM oldbreach_connection_events;");
        }
    }

    /**
     * Writes one row for breachId holding every field of breachConnection, which must be non-null
     * because its fields are read without a check. _id is not set, so the autoincrement key gives
     * each call a new row. Under the schema built in upgradeConnectionTable nothing else is
     * unique, so repeated saves for one breach add rows and getConnection keeps returning the
     * earliest.
     */
    public static void saveConnection(long breachId, BreachConnection breachConnection) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("breach_event", breachId);
        values.put("application_protocol", breachConnection.appProto);
        values.put("destination", breachConnection.destination);
        values.put("destination_did", breachConnection.ddid);
        values.put("destination_port", breachConnection.destinationPort);
        values.put("direction", breachConnection.direction);
        values.put("dns_hostname", breachConnection.dnsHostname);
        // The boolean goes in through ContentValues and is read back in getConnection as an
        // integer compared with zero.
        values.put("dns_success", breachConnection.dnsSuccess);
        values.put("info", breachConnection.info);
        values.put("ip_protocol", breachConnection.ipProto);
        values.put("proxy", breachConnection.proxy);
        values.put("proxy_port", breachConnection.proxyPort);
        values.put("recent_bytes_in", breachConnection.recentBytesIn);
        values.put("recent_bytes_out", breachConnection.recentBytesOut);
        values.put("recent_bytes_over_ms", breachConnection.recentBytesOverMs);
        values.put("source", breachConnection.source);
        values.put("source_did", breachConnection.sdid);
        values.put("source_port", breachConnection.sourcePort);
        values.put("status", breachConnection.status);
        values.put("total_bytes_in", breachConnection.totalBytesIn);
        values.put("total_bytes_out", breachConnection.totalBytesOut);
        values.put("total_bytes_over_ms", breachConnection.totalBytesOverMs);
        // CONFLICT_REPLACE deletes any existing row that a constraint clash would hit and then
        // inserts, so such a clash never fails the save.
        db.insertWithOnConflict("breach_connection_events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
