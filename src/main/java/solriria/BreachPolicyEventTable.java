/*
 * Stores policy breach events in one table, with the breach event id, an acknowledged flag, a
 * creation time, a name and a score. All reads and writes use the account database from
 * AppServices, while migrate works on the database handle it is given during a schema upgrade. The
 * upgrade to version 14 adds a unique index on breach_event, so each breach event holds at most
 * one row after the copy.
 */
package solriria;

import android.content.ContentValues;

import com.zallenia.zallenia.base.AppServices;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BreachPolicyEventTable {

    private static final String BREACH_POLICY_EVENTS_TABLE = "breach_policy_breach_events";


    /**
     * Returns at most one row, because the limit is "1", whose breach_event equals pbid, ordered
     * by _id so the earliest row wins if several match. The caller owns the returned cursor and
     * has to close it.
     */
    public static Cursor queryBreachEvents(long pbid) {

        String[] columns = new String[]{"breach_event", "acknowledged", "creation_time", "name", "score"};
        String[] args = new String[]{String.valueOf(pbid)};
        return AppServices.getAccount().getReadableDatabase().query(
                BREACH_POLICY_EVENTS_TABLE, columns, "breach_event = ?", args, null, null, "_id", "1");
    }

    /**
     * Reads the name from the cursor's current row. If the cursor has no "name" column,
     * getColumnIndexOrThrow throws and the method returns "unknown" instead.
     */
    public static String getName(Cursor row) {
        try {
            return row.getString(row.getColumnIndexOrThrow("name"));
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
            return "unknown";
        }
    }

    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // rebuild the table with an autoincrement id and a unique index on breach_event, copying the old rows
        if (oldVersion <= 13 && newVersion >= 14) {
            // Renaming first frees the table name for the new schema and keeps the existing rows
            // readable under the "old" prefix while they are copied across.
            db.execSQL("ALTER TABLE " + BREACH_POLICY_EVENTS_TABLE + " RENAME TO old" + BREACH_POLICY_EVENTS_TABLE + ";");
            db.execSQL("CREATE TABLE IF NOT EXISTS `breach_policy_breach_events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creation_time` INTEGER, `score` REAL, `breach_event` INTEGER, `acknowledged` INTEGER, `name` TEXT, FOREIGN KEY(`breach_event`) REFERENCES `breach_events`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // With this unique index, two old rows that share a breach_event cannot both be
            // stored, which is why the copy below inserts with CONFLICT_REPLACE.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breach_policy_breach_events_breach_event` ON `breach_policy_breach_events` (`breach_event`)");

            // Reads every column of every old row. getColumnIndexOrThrow in the loop throws if the
            // old table lacks one of the five copied columns.
            android.database.Cursor cursor = db.query("old" + BREACH_POLICY_EVENTS_TABLE, null, null, new String[]{}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("breach_event",
                            cursor.getLong(cursor.getColumnIndexOrThrow("breach_event")));
                    values.put("acknowledged",
                            cursor.getLong(cursor.getColumnIndexOrThrow("acknowledged")));
                    values.put("creation_time",
                            cursor.getLong(cursor.getColumnIndexOrThrow("creation_time")));
                    values.put("name",
                            cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    // Score is read as a double, so stored REAL values keep their full
                    // precision.
                    values.put("score", cursor.getDouble(cursor.getColumnIndexOrThrow("score")));
                    // Each copied row gets a fresh _id from AUTOINCREMENT. Duplicate breach_event
                    // values collapse to the last row copied.
                    db.insertWithOnConflict(BREACH_POLICY_EVENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
        }
    }


    /**
     * Uses a plain insert rather than a replace, so a second row for a pbid that is already stored
     * runs into the unique index on breach_event and is not added.
     */
    public static void insertBreachEvent(long pbid, String name, boolean acknowledged, long creationTime, double score) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("breach_event", pbid);
        values.put("acknowledged", acknowledged);
        values.put("creation_time", creationTime);
        values.put("name", name);
        values.put("score", score);
        db.insert(BREACH_POLICY_EVENTS_TABLE, null, values);
    }
}
