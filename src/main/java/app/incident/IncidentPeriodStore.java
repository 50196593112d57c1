/*
 * Reads, replaces and migrates the time periods of incidents, stored as start and end longs in the
 * incident_periods table of the account's SQLCipher database. getPeriods turns the rows of one
 * incident into Period objects. storePeriods deletes the incident's row and inserts one spanning
 * period through storePeriod and insertPeriod. migrate rebuilds the table with a unique index on
 * iid when an upgrade crosses schema version 14. Most failures are only logged through
 * Logger.verbose; getPeriods returns null for them.
 */
package app.incident;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.models.json.incident.Period;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public class IncidentPeriodStore {

    /**
     * Returns null when the database is missing or any step throws, and an empty list when the
     * incident has no rows. Callers must tell null apart from empty.
     */
    public static List<Period> getPeriods(String incidentId) {
        try {
            SQLiteDatabase cache = AppServices.getAccount().getReadableDatabase();
            if (cache == null) {
                Logger.verbose("Failed to get attack phases for %s : cache null", incidentId);
                return null;
            }
            Cursor cursor = cache.rawQuery("select * from incident_periods where iid = ?", new String[]{incidentId});
            if (SdkVersionCheck.isFeatureEnabled(8)) {
                cursor.getCount();
            }
            List<Period> attackPhases = new ArrayList<>();
            while (cursor.moveToNext()) {
                // A missing column makes getColumnIndexOrThrow throw; the catch below turns that
                // into a null result.
                attackPhases.add(new Period(cursor.getLong(cursor.getColumnIndexOrThrow("period_start")), cursor.getLong(cursor.getColumnIndexOrThrow("period_end"))));
            }
            cursor.close();
            return attackPhases;
        } catch (Exception e) {
            Logger.verbose("Failed to get attack phases for %s", incidentId);
            return null;
        }
    }

    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for upgrades that cross from 13 or below to 14 or above. For example, 12 to 15
        // runs it, but 14 to 15 does not.
        if (oldVersion <= 13 && newVersion >= 14) {
            // The old table is renamed first so the new table can take its name. This method does
            // not drop the renamed table.
            db.execSQL("ALTER TABLE incident_periods RENAME TO oldIncident_periods;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `incident_periods` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `iid` TEXT, `period_start` INTEGER, `period_end` INTEGER, FOREIGN KEY(`iid`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The unique index allows only one row per incident.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incident_periods_iid` ON `incident_periods` (`iid`)");
            Cursor data = db.query("oldIncident_periods", null, null, new String[0], null, null, null);
            try {
                while (data.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    cv.put("iid", data.getString(data.getColumnIndexOrThrow("iid")));
                    cv.put("period_start", Long.valueOf(data.getLong(data.getColumnIndexOrThrow("period_start"))));
                    cv.put("period_end", Long.valueOf(data.getLong(data.getColumnIndexOrThrow("period_end"))));
                    // 5 is the value of SQLiteDatabase.CONFLICT_REPLACE. When several old rows
                    // share an iid, each later row replaces the earlier one, so only the last row
                    // read survives.
                    db.insertWithOnConflict("incident_periods", null, cv, 5);
                }
            } finally {
                // The cursor is closed even if an insert throws.
                data.close();
            }
        }
    }

    public static void storePeriod(String incidentId, Period period) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        if (db != null) {
            IncidentPeriodStore.insertPeriod(db, incidentId, period);
        } else {
            Logger.verbose("Failed to store period for incident %s : db null", incidentId);
        }
    }

    private static void insertPeriod(@NotNull SQLiteDatabase db, String incidentId, Period period) {
        period.toString();
        ContentValues cv = new ContentValues();
        cv.put("iid", incidentId);
        cv.put("period_start", Long.valueOf(period.start));
        cv.put("period_end", Long.valueOf(period.end));
        // This is a plain insert. Because of the unique index on iid, a second row for the same
        // incident fails, which is why storePeriods deletes first.
        db.insert("incident_periods", null, cv);
    }

    /**
     * Replaces the stored period of the incident with one spanning the given periods. A null list
     * leaves the row untouched, while an empty list deletes it.
     */
    public static void storePeriods(String incidentId, List<Period> periods) {
        if (periods == null) {
            return;
        }
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        if (db != null) {
            // Locking on the class keeps the delete and the insert of one storePeriods call
            // together against other storePeriods calls.
            synchronized (IncidentPeriodStore.class) {
                try {
                    db.delete("incident_periods", String.format("%s = ?", "iid"), new String[]{incidentId});
                } catch (Exception e) {
                    // A failed delete is only logged, and the insert below still runs.
                    Logger.verbose("Failed to delete periods stored for incident %s", incidentId);
                }
                // The unique index on iid holds one row per incident, so the row spans all the
                // periods: the earliest start and the latest end, all that the readers use.
                if (!periods.isEmpty()) {
                    // Example: periods 100 to 200 and 150 to 300 are stored as a single row from
                    // 100 to 300.
                    IncidentPeriodStore.storePeriod(incidentId, new Period(
                            periods.stream().mapToLong(period -> period.start).min().getAsLong(),
                            periods.stream().mapToLong(period -> period.end).max().getAsLong()));
                }
            }
        }
    }

    /**
     * Only static methods, so instances are not created.
     */
    private IncidentPeriodStore() {
    }
}
