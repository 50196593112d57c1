/*
 * Keeps breach tags keyed by their tag_id, with a name and a hue. The upgrade to version 14
 * rebuilds the table with an autoincrement _id and a unique index on tag_id. saveTag looks up a
 * tag's existing row id through getTagRowId before replacing, so a saved tag stays on the same
 * row.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.BreachTag;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores breach tags in the tags table.
 */
@SuppressWarnings("SameParameterValue")
public class TagTable {

    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 13 && newVersion >= 14) {
            // Renaming first frees the "tags" name for the new schema and keeps the old rows
            // readable while they are copied.
            db.execSQL("ALTER TABLE tags RENAME TO oldtags;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `tag_id` INTEGER, `name` TEXT, `hue` INTEGER)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tags_tag_id` ON `tags` (`tag_id`)");

            Cursor cursor = db.query("oldtags", null, null, new String[]{}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("tag_id",
                            cursor.getLong(cursor.getColumnIndexOrThrow("tag_id")));
                    values.put("hue",
                            cursor.getLong(cursor.getColumnIndexOrThrow("hue")));
                    values.put("name",
                            cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    // Because of the unique index on tag_id, old rows that share a tag_id collapse
                    // to the last one copied.
                    db.insertWithOnConflict("tags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public static synchronized void saveTag(BreachTag tag) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        // Passing _id back makes replace overwrite the existing row in place. Without it, the
        // unique tag_id index would still remove the old row, but the new row would get a fresh
        // _id.
        long currentTid = getTagRowId(db, tag.tid);

        // A row id of 1 or more means a row was found. -1 means none, and the row is then inserted
        // with a new autoincrement _id.
        if(currentTid > 0) {
            // Update the existing row
            values.put("_id", currentTid);
        }

        values.put("tag_id", tag.tid);
        values.put("name", tag.name);
        values.put("hue", tag.hue);

        db.replace("tags", null, values);
    }

    /**
     * Returns the _id of the first row whose tag_id matches, or -1 if there is no match or the
     * cursor has no _id column. tagId must not be null, since toString is called on it.
     */
    private static long getTagRowId(SQLiteDatabase db, Long tagId) {
        String[] select = new String[] {"_id", "tag_id"};
        String where = "tag_id = ?";
        String[] args = new String[] { tagId.toString() };

        Cursor query = db.query("tags", select, where, args, null, null, null, "1");
        long rowid = -1;

        if(query.moveToFirst()) {
            try {
                rowid = query.getLong(query.getColumnIndexOrThrow("_id"));
            } catch(IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }

        query.close();

        return rowid;
    }

    private TagTable() { }
}
