/*
 * Stores the attack phase numbers of an incident, one row per phase in incident_attack_phases, and
 * reads them back for a given incident id. storeAttackPhases writes through the account's writable
 * database. loadAttackPhases reads with whatever database handle the caller passes. Reads return
 * an empty array instead of throwing, and writes only log on failure.
 */
package app.incident;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.Logger;

public class IncidentAttackPhases {

    /**
     * Phases come back in cursor order. A null db or any exception gives a zero-length array, so
     * callers never receive null. Rows are first collected in a list because the count is only
     * known after the cursor has been walked, and then copied into the primitive array.
     */
    public static int[] loadAttackPhases(SQLiteDatabase db, String incident_id) {
        int[] attack_phases;

        try {
            if (db == null) {
                Logger.verbose("Failed to get attack phases for %s : cache null", incident_id);
                return new int[0];
            }

            String raw_query = "select * from incident_attack_phases where incident_id = ?";
            Cursor cursor = db.rawQuery(raw_query, new String[]{incident_id});

            List<Integer> lst = new ArrayList<>();

            while (cursor.moveToNext()) {
                lst.add(cursor.getInt(cursor.getColumnIndexOrThrow("attack_phase")));
            }

            attack_phases = new int[lst.size()];
            for (int i = 0; i < lst.size(); i++) {
                attack_phases[i] = lst.get(i);
            }

            cursor.close();

            return attack_phases;
        } catch (Exception e) {
            Logger.verbose("Failed to get attack phases for %s", incident_id);
        }

        return new int[0];
    }

    /**
     * A null incident or a null phase array is a silent no-op. Each phase is its own insert with
     * no surrounding transaction, so a failure part-way is logged and the phases already inserted
     * stay stored. CONFLICT_IGNORE skips any row a table constraint rejects instead of aborting
     * the loop.
     */
    public static void storeAttackPhases(IncidentEvent incident) {
        SQLiteDatabase db;

        if (incident == null || incident.attackPhases == null) {
            return;
        }

        try {
            db = AppServices.getAccount().getWritableDatabase();

            for (int i = 0; i < incident.attackPhases.length; i++) {
                ContentValues value = new ContentValues();

                value.put("incident_id", incident.id);
                value.put("attack_phase", incident.attackPhases[i]);

                db.insertWithOnConflict("incident_attack_phases", null, value, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch(Exception e) {
            Logger.verbose("Failed to store attack phases for incident %s", incident.id);
        }
    }
}
