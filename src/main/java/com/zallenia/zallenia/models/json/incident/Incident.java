/*
 * Holds one incident and fills itself from a database cursor row through parse, which also loads
 * attack phases, breach details and periods from other stores keyed by the incident id. The
 * periods list feeds a lazily cached earliest start time, and the breach and device lists feed the
 * id extraction methods. parse reports failure by returning false rather than throwing, so callers
 * must check its result before using the fields.
 */
package com.zallenia.zallenia.models.json.incident;

import com.zallenia.zallenia.base.SdkVersionCheck;
import app.incident.IncidentAttackPhases;
import app.incident.IncidentBreachTable;
import app.incident.IncidentPeriodStore;
import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.google.gson.reflect.TypeToken;


import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import app.logging.Logger;

public class Incident {

    private static final String summaryError = "Failed to generate summary : ";

    public List<RelatedBreach> relatedBreaches;
    public List<IncidentBreachDevice> breachDevices;

    public boolean acknowledged = false;
    public boolean pinned = false;
    public float aiaScore;
    public int[] attackPhases;
    public List<Period> periods;

    /**
     * Cached earliest period start; null until calcLowestTimestamp finds at least one period.
     */
    private Long lowestTimestamp;

    public String id;
    public String title;
    public JsonObject summary;
    public String summariser;
    public String[] children;
    public List<IncidentDetail> details;
    public String outcome;

    /**
     * Scans all periods and keeps the smallest start, so starts 300, 100, 200 give 100. With no
     * periods it clears the cache and returns false.
     */
    public boolean calcLowestTimestamp() {
        if (periods == null || periods.size() == 0) {
            lowestTimestamp = null;
            return false;
        }
        lowestTimestamp = periods.get(0).start;
        for (Period p : periods) {
            if (p.start < lowestTimestamp) {
                lowestTimestamp = p.start;
            }
        }
        return true;
    }

    /**
     * Returns the pbid of each related breach in list order, duplicates kept; a missing list gives
     * a new empty list rather than null.
     */
    public List<Long> extractBreachIds() {
        if (relatedBreaches == null) {
            return new ArrayList<>();
        }
        final List<Long> pbids = new ArrayList<>(relatedBreaches.size());
        for (final RelatedBreach b : relatedBreaches) {
            pbids.add(b.pbid);
        }
        return pbids;
    }

    /**
     * Same pattern as extractBreachIds, collecting the did of each breach device.
     */
    public List<Long> extractDeviceIds() {
        if (breachDevices == null) {
            return new ArrayList<>();
        }
        final List<Long> dids = new ArrayList<>(breachDevices.size());
        for (final IncidentBreachDevice i : breachDevices) {
            dids.add(i.did);
        }
        return dids;
    }

    /**
     * Computes on first use; when there are no periods the cache stays null, so each call rescans
     * and returns null.
     */
    public Long getLowestTimestamp() {
        if (lowestTimestamp == null) {
            calcLowestTimestamp();
        }
        return lowestTimestamp;
    }

    /**
     * Returns the cache without computing it, so it is null until calcLowestTimestamp or
     * getLowestTimestamp has run.
     */
    public Long getLowestTimestampInstant() {
        return lowestTimestamp;
    }

    public String getSummary() {
        return Bullet.toString(summary);
    }

    /**
     * Fills fields in order from the cursor's current row and the lookups; any exception,
     * including a missing column or a summary that is not a JSON object, is logged and turns into
     * false. Fields assigned before the failure keep their new values.
     */
    public boolean parse(final SQLiteDatabase db, final Gson gson, final Cursor cursor) {
        try {
            this.id = cursor.getString(cursor.getColumnIndexOrThrow("incident_id"));
            this.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            this.aiaScore = cursor.getFloat(cursor.getColumnIndexOrThrow("incident_aia_score"));

            final String summary_raw = cursor.getString(cursor.getColumnIndexOrThrow("incident_summary"));
            JsonParser summaryParser= new JsonParser();
            this.summary = JsonParser.parseString(summary_raw).getAsJsonObject();

            this.summariser = cursor.getString(cursor.getColumnIndexOrThrow("summariser"));

            // Only a stored 1 counts as true; 0 and any other value give false.
            final boolean acknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) == 1;
            this.acknowledged = acknowledged;

            final boolean pinned = cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) == 1;
            this.pinned = pinned;

            this.details = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("details_json")),
                    new TypeToken<List<IncidentDetail>>() {
                    }.getType());

            this.attackPhases = IncidentAttackPhases.loadAttackPhases(db, this.id);

            // Breach Details
            final DeviceBreaches breachInfo = IncidentBreachTable.loadDeviceBreaches(this.id);
            if (breachInfo == null) {
                throw new Exception(String.format("Failed to pull deviceBreach for incidents %s : db null", this.id));
            }

            final List<RelatedBreach> relatedBreaches = breachInfo.breaches;
            if (relatedBreaches == null) {
                throw new Exception(String.format("Failed to pull deviceBreach for incidents %s : breaches are null", this.id));
            }

            final List<IncidentBreachDevice> breachDevices = breachInfo.devices;
            if (breachDevices == null) {
                throw new Exception(String.format("Failed to pull deviceBreach for incidents %s : devices are null", this.id));
            }

            // Both lists are assigned together only after all three null checks pass, so a failed
            // check leaves the previous lists in place.
            this.relatedBreaches = relatedBreaches;
            this.breachDevices = breachDevices;

            // Periods details
            this.periods = IncidentPeriodStore.getPeriods(this.id);
            if (periods == null) {
                throw new Exception(String.format("Failed to pull periods for incident %s", this.id));
            }

            SdkVersionCheck.isFeatureEnabled(1);

            return true;

        } catch (Exception e) {
            Logger.verbose("Failed to parse incident details from cursor");
            return false;
        }
    }

    @Override
    public String toString() {
        return "Incident{id=" + id + ", title=" + title + "}";
    }
}
