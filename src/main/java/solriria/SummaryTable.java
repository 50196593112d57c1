/*
 * Keeps the latest reported summary counts as a single row in the summaries table. The upgrade to
 * version 14 recreates the table empty, and replaceSummary then writes each new report over row
 * _id 1.
 */
package solriria;

import android.content.ContentValues;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.SummaryReported;

import net.sqlcipher.database.SQLiteDatabase;

public class SummaryTable {
    //Managers, Accessors
    //--------------------------------------------------------------------------------------------------------------------
    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // recreate the summaries table with an _id primary key
        if (oldVersion <= 13 && newVersion >= 14) {
            // Old summary rows are discarded rather than copied, so the table stays empty until
            // replaceSummary next runs.
            db.execSQL("DROP TABLE IF EXISTS summaries");
            db.execSQL("CREATE TABLE IF NOT EXISTS `summaries` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `actions_taken` INTEGER, `solriria_active` INTEGER, `clients` INTEGER, `controlled_devices` INTEGER, `devices` INTEGER, `patterns` INTEGER, `servers` INTEGER, `subnets` INTEGER, `ips` INTEGER DEFAULT 0, `saasTotalAccounts` INTEGER DEFAULT 0, `timestamp` INTEGER, `user_credentials` INTEGER)");
        }
    }

    /**
     * The fixed _id of 1 makes the replace overwrite the same row every time, so the table never
     * holds more than one summary.
     */
    public static void replaceSummary(SummaryReported summaryReported) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("actions_taken", summaryReported.solririaActionsTaken);
        values.put("solriria_active", summaryReported.solriria);
        values.put("clients", summaryReported.clients);
        values.put("controlled_devices", summaryReported.solririaControlledDevices);
        values.put("devices", summaryReported.devices);
        values.put("patterns", summaryReported.patternsOfLife);
        values.put("servers", summaryReported.servers);
        values.put("subnets", summaryReported.subnets);
        // The timestamp is stored as epoch milliseconds. A report whose sentAt is null throws a
        // NullPointerException here before anything is written.
        values.put("timestamp", summaryReported.sentAt.getTime());
        values.put("user_credentials", summaryReported.userCredentials);
        values.put("ips", summaryReported.getIps());
        values.put("saasTotalAccounts", summaryReported.getSaasTotal());
        db.replace("summaries", null, values);
    }
}
