/*
 * Stores and reads the notice record attached to a breach event in the breach_notice_events table.
 * saveNotice writes a row keyed by the breach id, and getNotice maps the earliest row for that
 * breach back into a BreachNotice. upgradeNoticeTable rebuilds the table with a cascading
 * reference to breach_events when the schema reaches version 14. The read projection, the insert
 * values and the rebuilt schema must use the same column names.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.BreachNotice;

import net.sqlcipher.database.SQLiteDatabase;

public class BreachNoticeRepository {

    /**
     * Returns null when no row references breachId. Otherwise it returns the row with the lowest
     * _id, given the ascending _id order and the limit of one. The source_did column fills
     * deviceId.
     */
    public static BreachNotice getNotice(long breachId) {
        BreachNotice breachNotice = null;

        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        Cursor cursor = db.query("breach_notice_events",
                new String[]{"breach_event", "pbid", "destination", "destination_port", "details", "label", "message",
                        "metrics", "proxy_port", "source", "source_port", "source_did", "strength",
                        "type"},
                "breach_event = ?",
                new String[]{String.valueOf(breachId)},
                null, null, "_id", "1");
        if (cursor.moveToFirst()) {
            try {
                breachNotice = new BreachNotice();
                breachNotice.pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
                breachNotice.destination = cursor.getString(cursor.getColumnIndexOrThrow("destination"));
                breachNotice.destinationPort = cursor.getInt(cursor.getColumnIndexOrThrow("destination_port"));
                breachNotice.details = cursor.getString(cursor.getColumnIndexOrThrow("details"));
                breachNotice.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                breachNotice.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                breachNotice.metrics = cursor.getString(cursor.getColumnIndexOrThrow("metrics"));
                breachNotice.proxyPort = cursor.getInt(cursor.getColumnIndexOrThrow("proxy_port"));
                breachNotice.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                breachNotice.sourcePort = cursor.getInt(cursor.getColumnIndexOrThrow("source_port"));
                breachNotice.deviceId = cursor.getLong(cursor.getColumnIndexOrThrow("source_did"));
                breachNotice.strength = cursor.getInt(cursor.getColumnIndexOrThrow("strength"));
                breachNotice.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            } catch (IllegalArgumentException e) {
                String sb = "getConnectionEvent: " +
                        e.getLocalizedMessage();
            }

        }
        // The cursor is closed whether or not a row matched.
        cursor.close();

        return breachNotice;
    }


    /**
     * upgrade database to version 14
     *
     * @param db         database
     * @param oldVersion previous version
     * @param newVersion new version
     */
    public static void upgradeNoticeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from 13 or earlier to 14 or later rebuilds the table. The rename has to
        // come first because the new table takes the same name. The copy lists its columns in the
        // new schema's order because the INSERT gives no column list.
        if (oldVersion <= 13 && newVersion >= 14) {
            //rename the current table
            db.execSQL("ALTER TABLE breach_notice_events RENAME TO oldbreach_notice_events;");
            //create the new table
            db.execSQL("CREATE TABLE IF NOT EXISTS `breach_notice_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `breach_event` INTEGER, `pbid` INTEGER, `destination` TEXT, `destination_port` INTEGER, `details` TEXT, `label` TEXT, `message` TEXT, `metrics` TEXT, `proxy_port` INTEGER, `source` TEXT, `source_did` INTEGER, `source_port` INTEGER, `strength` INTEGER, `type` TEXT, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            //insert old values into new table
            db.execSQL("INSERT INTO breach_notice_events SELECT _id,breach_event,pbid,destination,destination_port,details,label,message,metrics,proxy_port,source,source_did,source_port,strength,type FROM oldbreach_notice_events;");
        }
    }

    /**
     * A null notice is ignored. _id is left to autoincrement, so under the schema built in
     * upgradeNoticeTable each call adds a row and getNotice keeps returning the first one saved
     * for the breach. CONFLICT_REPLACE deletes any row a constraint clash would hit instead of
     * failing.
     */
    public static void saveNotice(long breachId, BreachNotice notice) {
        if (notice == null) {
            return;
        }
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("breach_event", breachId);
        values.put("pbid", notice.pbid);
        values.put("destination", notice.destination);
        values.put("destination_port", notice.destinationPort);
        values.put("details", notice.details);
        values.put("label", notice.label);
        values.put("message", notice.message);
        values.put("metrics", notice.metrics);
        values.put("proxy_port", notice.proxyPort);
        values.put("source", notice.source);
        values.put("source_port", notice.sourcePort);
        values.put("source_did", notice.deviceId);
        values.put("strength", notice.strength);
        values.put("type", notice.type);
        db.insertWithOnConflict("breach_notice_events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
