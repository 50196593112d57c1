/*
 * Static helpers for the app_state table: one marks the state as revoked, the other adds a
 * serverInfo column during a schema upgrade.
 */
package app.state;

import android.content.ContentValues;

import com.zallenia.zallenia.base.AppServices;

import net.sqlcipher.database.SQLiteDatabase;

public class AppStateDatabase {

    public static void markStateRevoked() {
        final SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        final ContentValues value = new ContentValues();
        value.put("revoked", 1);

        // Only the row with _id 1 is updated; if it is absent, nothing changes.
        db.update(
          "app_state",
          value,
          "_id = ?",
          new String[] {
              String.valueOf(1)
          });
    }

    public static void upgradeServerInfoColumn(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when an upgrade crosses from 12 or below to 13 or above, e.g. 11 to 14; 13 to
        // 14 skips it, so the column is not added twice.
        if (newVersion >= 13 && oldVersion <= 12) {
            db.execSQL("ALTER TABLE app_state ADD serverInfo TEXT;");
        }
    }
}
