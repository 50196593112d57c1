/*
 * Reads and writes label/value display rows tied to a breach id in the account database. It also
 * rebuilds the displays table during an upgrade past version 13. Rows written by saveDisplays are
 * returned by getDisplays for the same breach id.
 */
package solriria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.Display;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class DisplayStore {

    /**
     * Returns every display row whose breach column equals pbid, each as a Display carrying pbid.
     * A null context gives an empty list without touching the database.
     */
    public static ArrayList<Display> getDisplays(Context context, long pbid) {
        ArrayList<Display> displays = new ArrayList<>();
        if (context == null) {
            return displays;
        }

        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        Cursor cursor = database.query("displays",
                new String[]{ "label", "value" },
                "breach = ?",
                new String[]{ String.valueOf(pbid) }, null, null, null);
        while (cursor.moveToNext()) {
            try {
                String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                displays.add(new Display(label, value, pbid));
            }
            catch (IllegalArgumentException e) {
                new StringBuilder().append("DisplayContract: ").append(e.getLocalizedMessage());
            }
        }
        cursor.close();
        return displays;
    }

    public static void migrateDisplays(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies only when upgrading from 13 or lower to 14 or higher. The old table is renamed
        // and recreated with a foreign key to breaches(pbid) that cascades deletes, then its rows
        // are copied with their _id values.
        if (oldVersion <= 13 && newVersion >= 14) {
            db.execSQL("ALTER TABLE displays RENAME TO olddisplays;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `displays` (`_id` INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, `breach` INTEGER, `label` TEXT, `value` TEXT, FOREIGN KEY" +
                    "(`breach`) REFERENCES `breaches`(`pbid`) ON UPDATE NO ACTION ON DELETE " +
                    "CASCADE )");
            db.execSQL("INSERT INTO displays SELECT _id,breach,label,value FROM olddisplays;");
        }
    }

    public static void saveDisplays(ArrayList<Display> displays) {
        // An empty list returns before the database is opened.
        if (displays.size() == 0) {
            return;
        }

        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        for (Display display : displays) {
            ContentValues values = new ContentValues();
            values.put("label", display.label);
            values.put("value", display.value);
            values.put("breach", display.pbid);
            // Each display is inserted with its own REPLACE statement, one per item.
            database.insertWithOnConflict("displays",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
