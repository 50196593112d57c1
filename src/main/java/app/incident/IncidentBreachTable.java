/*
 * Links incidents to breach records in incident_breaches and reads those links back together with
 * the device each breach belongs to. storeIncidentBreach adds one link row. loadDeviceBreaches
 * joins the links against breaches to build a DeviceBreaches holding the linked breaches and their
 * devices. upgradeBreachesTable rebuilds the link table with a foreign key to incidents when the
 * schema crosses into version 14.
 */
package app.incident;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.DeviceBreaches;
import com.zallenia.zallenia.models.json.incident.IncidentBreachDevice;
import com.zallenia.zallenia.models.json.incident.RelatedBreach;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.Logger;

public class IncidentBreachTable {

    /**
     * A left join keeps every link row even when its breach is absent from breaches. The inner
     * query groups breaches by pbid so each breach id joins at most one row, and link rows are not
     * multiplied. The method returns null, not an empty DeviceBreaches, when the database is null
     * or any step throws.
     */
    public static DeviceBreaches loadDeviceBreaches(String iid) {
        SQLiteDatabase db;

        try {
            db = AppServices.getAccount().getReadableDatabase();

            if (db == null) {
                Logger.verbose("Failed to get attack phases for %s : cache null", iid);
                return null;
            }

            String raw_query = ""
                    + "select incident_id,incident_breach_id,device from incident_breaches left join ( "
                    + "select device,pbid from breaches"
                    + " group by pbid) on incident_breach_id == pbid "
                    + "where incident_id = ?";

            Cursor cursor = db.rawQuery(raw_query, new String[]{iid});

            List<RelatedBreach> breaches_lst = new ArrayList<>();
            List<IncidentBreachDevice> device_lst = new ArrayList<>();

            while (cursor.moveToNext()) {
                RelatedBreach breach = new RelatedBreach(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("incident_breach_id")
                        )
                );

                IncidentBreachDevice device = new IncidentBreachDevice(
                        cursor.getLong(
                                cursor.getColumnIndexOrThrow("device")
                        )
                );

                breaches_lst.add(breach);
                // The breach list keeps one entry per link row, while the device list is
                // de-duplicated using IncidentBreachDevice's equality, in order of first
                // appearance. For example, breaches 5 and 6 on device 9 give two breaches and one
                // device.
                if (!device_lst.contains(device)) {
                    device_lst.add(device);
                }
            }
            cursor.close();

            return new DeviceBreaches(breaches_lst, device_lst);
        } catch (Exception e) {
            Logger.verbose("Failed to get attack phases for %s", iid);
        }

        return null;
    }

    /**
     * Runs only when an upgrade crosses from version 13 or below to 14 or above, e.g. 12 to 15
     * runs it, 14 to 15 does not. The old table is renamed, a new one is created whose rows are
     * removed with their incident (ON DELETE CASCADE), and the three kept columns are copied by
     * position.
     */
    public static void upgradeBreachesTable(SQLiteDatabase db, int old_version, int new_version) {
        if (old_version <= 13 && new_version >= 14) {
            db.execSQL("ALTER TABLE incident_breaches RENAME TO oldIncident_breaches;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `incident_breaches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incident_id` TEXT, `incident_breach_id` INTEGER, FOREIGN KEY(`incident_id`) REFERENCES `incidents`(`incident_id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            db.execSQL("INSERT INTO incident_breaches SELECT _id,incident_id,incident_breach_id FROM oldIncident_breaches;");
        }
    }

    /**
     * Database exceptions are not caught here and reach the caller; storeFullIncident catches them
     * around this call. CONFLICT_IGNORE drops the row silently if a constraint rejects it.
     */
    public static void storeIncidentBreach(String iid, long incident_breach_id) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        if (db == null) {
            Logger.verbose("Failed to store incident breach for %s : cache is null", iid);
            return;
        }

        ContentValues value = new ContentValues();
        value.put("incident_id", iid);
        value.put("incident_breach_id", incident_breach_id);

        db.insertWithOnConflict("incident_breaches", null, value, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
