/*
 * Keeps the device_tags link rows that pair a device id (did) with a tag id. replaceDeviceTags
 * rewrites a device's whole tag set, using getDeviceTagId to check for an existing link.
 * migrateDeviceTags rebuilds the table with a unique (tag_id, did) index during a schema upgrade.
 * Writes go to the account's writable database from AppServices, and the tag loop runs while
 * holding the class monitor.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class DeviceTagDao {

    /**
     * Returns the _id of the first link for this tag and device, or -1 when there is none. The
     * result is boxed into a Long, which the caller unboxes.
     */
    private static Long getDeviceTagId(final SQLiteDatabase database, final Long did, final Long tagId) {
        long id = -1L;
        final Cursor cursor = database.query(
                "device_tags",
                new String[]{"_id", "tag_id"},
                "tag_id = ? and did = ?",
                new String[]{tagId.toString(), did.toString()},
                null, null, null, "1");
        if (cursor.moveToFirst()) {
            try {
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } catch (final IllegalArgumentException ex) {
                ex.getLocalizedMessage();
            }
        }
        cursor.close();
        return id;
    }

    public static void migrateDeviceTags(final SQLiteDatabase db, final int oldVersion, final int currentVersion) {
        // Runs only when the upgrade goes from version 13 or lower to 14 or higher.
        if (oldVersion <= 13 && currentVersion >= 14) {
            // Rename the old table instead of dropping it
            db.execSQL("ALTER TABLE device_tags RENAME TO olddevice_tags;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `device_tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag_id` INTEGER, `did` INTEGER)");
            db.execSQL("DROP INDEX IF EXISTS `uniqueTagDevice`");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueTagDevice` ON `device_tags` (`tag_id`, `did`)");
            // copy the old table to the new one
            final Cursor cursor = db.query("olddevice_tags", null, null, new String[]{}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    final ContentValues values = new ContentValues();
                    values.put("tag_id", cursor.getLong(cursor.getColumnIndexOrThrow("tag_id")));
                    values.put("did", cursor.getLong(cursor.getColumnIndexOrThrow("did")));
                    db.insertWithOnConflict("device_tags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
        }
    }


    public static void replaceDeviceTags(final Long did, final ArrayList<Long> activeTags) {
        final SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        // Clears all links for this device first, so the loop inserts the full new set.
        database.delete("device_tags", "did = ?", new String[]{String.valueOf(did)});
        synchronized (DeviceTagDao.class) {
            for (final Long tagId : activeTags) {
                // After the delete, this lookup finds a row only when activeTags repeats a tag.
                // For example, {5, 5} inserts one row.
                long id = getDeviceTagId(database, did, tagId);
                if (id < 0L) {
                    final ContentValues values = new ContentValues();
                    values.put("tag_id", tagId);
                    values.put("did", did);
                    database.replace("device_tags", null, values);
                }
            }
        }
    }

    /**
     * Private, so the class cannot be instantiated and is used only through its static methods.
     */
    private DeviceTagDao() {
    }
}
