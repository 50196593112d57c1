/*
 * Stores and reads breach_events rows, each tying a breach pbid to an action type, a timestamp and
 * an optional JSON payload. getEventId finds a row's _id by its three key fields, and getEventJson
 * reads the payload by _id. insertBreachEvent writes a row to the account's writable database.
 * upgradeBreachEventsTable rebuilds the table when the schema crosses version 14. The lookups let
 * database exceptions propagate, while the insert logs them and returns -1.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;

import app.logging.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.Nullable;

public class BreachEventDao {
    public static long getEventId(final long pbid, final String actionType, final long timestamp) {
        final SQLiteDatabase readableDatabase = AppServices.getAccount().getReadableDatabase();
        try (final Cursor cursor = readableDatabase.rawQuery(
                String.format(
                        "select * from %s where %s = ? and %s = ? and %s = ?",
                        "breach_events",
                        "pbid",
                        "action_type",
                        "timestamp"
                ),
                new String[]{String.valueOf(pbid), actionType, String.valueOf(timestamp)})) {
            // Only the first matching row is used. Its _id is read as an int and widened to long.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }
        }
        // -1 means no row matched. The cursor has already been closed by try-with-resources.
        return -1;
    }

    @Nullable
    public static String getEventJson(final long eventId) {
        final SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // The query is limited to one row, and the id is bound as a string argument.
        try (final Cursor cursor = db.query(
                "breach_events",
                new String[]{"eventJson"},
                "_id = ?",
                new String[]{eventId + ""},
                null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("eventJson"));
            }
        }
        // Null when no row has this _id. getString also gives null if the stored eventJson is SQL
        // NULL.
        return null;
    }

    public static void upgradeBreachEventsTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Runs only when an upgrade crosses from version 13 or lower to 14 or higher. For example,
        // 12 to 15 runs it, but 14 to 15 does not.
        if (oldVersion <= 13 && newVersion >= 14) {
            // The column is added to the old table first, so that the later SELECT can name
            // eventJson from oldbreach_events.
            db.execSQL("ALTER TABLE breach_events ADD eventJson TEXT;");
            db.execSQL("ALTER TABLE breach_events RENAME TO oldbreach_events;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pbid` INTEGER, `action_type` TEXT, `eventJson` TEXT, `timestamp` INTEGER, FOREIGN KEY(`pbid`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The INSERT has no column list, so it relies on the SELECT order matching the new
            // table's columns. Copying _id keeps existing event ids, and the old table stays as
            // oldbreach_events.
            db.execSQL("INSERT INTO breach_events SELECT _id, pbid,action_type,eventJson,timestamp FROM oldbreach_events;");
        }
    }

    public static long insertBreachEvent(final long pbid, final String actionType, final long timestamp, final String eventJson) {
        try {
            final SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("pbid", pbid);
            values.put("action_type", actionType);
            values.put("timestamp", timestamp);
            values.put("eventJson", eventJson);
            // With CONFLICT_REPLACE, a row that breaks a constraint is deleted and the new one is
            // inserted. The call returns the inserted row id.
            return writableDatabase.insertWithOnConflict("breach_events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception ex) {
            Logger.wtf(ex);
        }
        return -1;
    }

}
