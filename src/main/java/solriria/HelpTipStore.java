/*
 * Tracks, per tag, whether a help tip has been dismissed, using the help_tips table. isHelpTipDue
 * reads the flag, dismissHelpTip sets it on a background executor, and resetHelpTips clears it for
 * every stored tag.
 */
package solriria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import executors.BackgroundExecutor;

import net.sqlcipher.database.SQLiteDatabase;

public class HelpTipStore {

    /**
     * A tag with no row counts as due; a tag with a row is due only while dismissed is 0. A null
     * context returns false.
     */
    public static boolean isHelpTipDue(Context context, String tag) {
        if (context == null) {
            return false;
        }

        String[] columnNames = { "_id", "tag", "dismissed" };
        boolean tipDue = true;
        SQLiteDatabase readableDatabase = AppServices.getAccount().getReadableDatabase();
        Cursor query = readableDatabase.query("help_tips", columnNames,
                "tag = ?", new String[]{tag},
                null, null, null, "1");
        if (query.moveToFirst()) {
            try {
                tipDue = query.getInt(query.getColumnIndexOrThrow("dismissed")) == 0;
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }
        query.close();
        return tipDue;
    }

    /**
     * Clears dismissed on every row. The rows stay, so each stored tag becomes due again.
     */
    public static void resetHelpTips() {
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dismissed", false);
        String.valueOf(database.update("help_tips", values, null, new String[0]));
    }

    public static void dismissHelpTip(Context context, final String tag) {
        if (context == null) {
            return;
        }

        // The write runs later on the background executor, so a check right after this call may
        // still see the tip as due.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("tag", tag);
                values.put("dismissed", true);
                int affected = database.update("help_tips", values,
                        String.format("%s = ?", "tag"), new String[]{tag});
                // If no row was updated, the tag is new, so it is inserted with dismissed set.
                if (affected == 0) {
                    database.insert("help_tips", null, values);
                }
            }
        });
    }
}
