/*
 * Replaces the stored bandwidth history with a new list of samples. storeBandwidthSamples empties
 * the bandwidth table, then writes one row per sample through insertBandwidthSample.
 */
package solriria;

import android.content.ContentValues;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.Bandwidth;

import app.logging.Logger;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class BandwidthDao {

    /**
     * Each row's failure is caught and logged, so one bad sample does not stop the others. A null
     * database skips the write.
     */
    private static void insertBandwidthSample(SQLiteDatabase writableDatabase, long time, long value) {
        if (writableDatabase == null) {
            return;
        }
        try {
            final ContentValues values = new ContentValues();
            values.put("time", time);
            values.put("rate", value);
            writableDatabase.insert("bandwidth", null, values);
        } catch (final Exception ex) {
            Logger.verbose("Failed to store bandwidth samples");
        }
    }


    public static void storeBandwidthSamples(final List<Bandwidth> data) {
        if (data == null) {
            return;
        }
        try {
            final SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();
            // A null list returns before this point and keeps the old samples. An empty list
            // clears the table and inserts nothing.
            writableDatabase.execSQL("delete from bandwidth");
            for (final Bandwidth bandwidth : data) {
                // The sample's timeMillis goes into the time column and its kb value into the rate
                // column.
                insertBandwidthSample(writableDatabase, bandwidth.timeMillis, bandwidth.kb);
            }
        } catch (final Exception ex) {
            Logger.verbose("Failed to store bandwidth samples");
        }
    }
}
