package com.zallenia.zallenia.models.json.incident;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.zallenia.zallenia.services.notifications.IncidentNotificationData;
import com.zallenia.zallenia.utilities.Stringifiable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.incident.IncidentAttackPhases;
import app.incident.IncidentBreachTable;
import app.incident.IncidentPeriodStore;
import app.logging.Logger;

/**
 * One AI-analyst incident event: its summary and details, the breaches and devices it rests on,
 * its activity periods and attack phases, and the group it belongs to.
 */
public class IncidentEvent {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    /** The analyst's score, 0 to 100. */
    @SerializedName("aiaScore")
    public float aiaScorePercent;

    /** A typed value ({"valueType": ..., "value": ...}); the parser wraps a plain text summary. */
    @SerializedName("summary")
    public JsonObject summary;

    @SerializedName("summariser")
    public String summariser;

    @SerializedName("acknowledged")
    public boolean acknowledged;

    @SerializedName("pinned")
    public boolean pinned;

    @SerializedName("details")
    public List<IncidentDetail> details;

    @SerializedName("attackPhases")
    public int[] attackPhases;

    @SerializedName("periods")
    public List<Period> periods;

    @SerializedName("relatedBreaches")
    public List<RelatedBreach> relatedBreaches;

    @SerializedName("breachDevices")
    public List<IncidentBreachDevice> breachDevices;

    @SerializedName("groupId")
    private String groupID;

    @SerializedName("groupScore")
    private float groupScore;

    @SerializedName("groupCategory")
    private String incidentCategory;

    public boolean hasGroup() {
        return groupID != null && !groupID.isEmpty();
    }

    public String getGroupID() {
        return groupID;
    }

    public float getGroupScore() {
        return groupScore;
    }

    public String getIncidentCategoryRawString() {
        return incidentCategory;
    }

    @Nullable
    public IncidentCategory getIncidentCategory() {
        return IncidentCategory.getForCategoryRawString(incidentCategory);
    }

    /** The start of the earliest period, or null without periods. */
    @Nullable
    public Long getLowestTimestamp() {
        if (periods == null || periods.isEmpty()) {
            return null;
        }
        long lowest = periods.get(0).start;
        for (Period p : periods) {
            lowest = Math.min(lowest, p.start);
        }
        return lowest;
    }

    /** The end of the latest period, or null without periods. */
    @Nullable
    public Long getEndTimestamp() {
        if (periods == null || periods.isEmpty()) {
            return null;
        }
        long highest = periods.get(0).end;
        for (Period p : periods) {
            highest = Math.max(highest, p.end);
        }
        return highest;
    }

    public String getSummary(Context context) {
        return Bullet.toString(summary);
    }

    public List<Long> extractBreachIds() {
        List<Long> pbids = new ArrayList<>();
        if (relatedBreaches != null) {
            relatedBreaches.forEach(b -> pbids.add(b.pbid));
        }
        return pbids;
    }

    public List<Long> extractDeviceIds() {
        List<Long> dids = new ArrayList<>();
        if (breachDevices != null) {
            breachDevices.forEach(d -> dids.add(d.did));
        }
        return dids;
    }

    /** The notification of this event: its group is the incident, the event's title the description. */
    public IncidentNotificationData toNotifiableInformation() {
        return new IncidentNotificationData(null, groupID, groupScore, getIncidentCategory(), title, id,
                getLowestTimestamp(), getEndTimestamp());
    }

    /** A reduced event (as a group lists it) lacks the details, breaches or periods. */
    public boolean isIncompleteData() {
        return details == null || relatedBreaches == null || periods == null;
    }

    /** Fills breaches, devices, periods and phases from the cache where the event lacks them. */
    public void populateAllRelatedInfosFromDB(Context context) {
        if (relatedBreaches == null || breachDevices == null) {
            DeviceBreaches stored = IncidentBreachTable.loadDeviceBreaches(id);
            if (stored != null) {
                if (relatedBreaches == null) {
                    relatedBreaches = stored.breaches;
                }
                if (breachDevices == null) {
                    breachDevices = stored.devices;
                }
            }
        }
        if (periods == null) {
            periods = IncidentPeriodStore.getPeriods(id);
        }
        if (attackPhases == null) {
            attackPhases = IncidentAttackPhases.loadAttackPhases(AppServices.getAccount().getReadableDatabase(), id);
        }
    }

    /**
     * Fills this event from the cursor's current incidents row and the breach, period and phase
     * tables. Any failure returns false.
     */
    public boolean parse(final SQLiteDatabase db, final Gson gson, final Cursor cursor) {
        try {
            this.id = cursor.getString(cursor.getColumnIndexOrThrow("incident_id"));
            this.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            this.aiaScorePercent = cursor.getFloat(cursor.getColumnIndexOrThrow("incident_aia_score"));
            // a group's event stored in short (id, title, group) has no summary until its full event is fetched
            final String summaryJson = cursor.getString(cursor.getColumnIndexOrThrow("incident_summary"));
            this.summary = summaryJson == null ? null : JsonParser.parseString(summaryJson).getAsJsonObject();
            this.summariser = cursor.getString(cursor.getColumnIndexOrThrow("summariser"));
            this.acknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) == 1;
            this.pinned = cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) == 1;
            int groupColumn = cursor.getColumnIndex("groupid");
            this.groupID = groupColumn >= 0 ? cursor.getString(groupColumn) : null;
            // the incident query joins its group's score
            int scoreColumn = cursor.getColumnIndex("groupScore");
            this.groupScore = scoreColumn >= 0 ? cursor.getFloat(scoreColumn) : 0;
            int categoryColumn = cursor.getColumnIndex("incident_category");
            this.incidentCategory = categoryColumn >= 0 ? cursor.getString(categoryColumn) : null;
            this.details = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("details_json")),
                    new TypeToken<List<IncidentDetail>>() {
                    }.getType());
            this.attackPhases = IncidentAttackPhases.loadAttackPhases(db, this.id);

            final DeviceBreaches breachInfo = IncidentBreachTable.loadDeviceBreaches(this.id);
            if (breachInfo == null || breachInfo.breaches == null || breachInfo.devices == null) {
                throw new IllegalStateException("Failed to load breaches of incident " + this.id);
            }
            this.relatedBreaches = breachInfo.breaches;
            this.breachDevices = breachInfo.devices;

            this.periods = IncidentPeriodStore.getPeriods(this.id);
            if (this.periods == null) {
                throw new IllegalStateException("Failed to load periods of incident " + this.id);
            }
            return true;
        } catch (Exception e) {
            Logger.verbose("Failed to parse incident details from cursor");
            return false;
        }
    }

    /** The category of an incident group, by the raw string the appliance gives it. */
    public enum IncidentCategory implements Stringifiable {
        CRITICAL("critical", R.string.incident_category_critical),
        SUSPICIOUS("suspicious", R.string.incident_category_suspicious),
        COMPLIANCE("compliance", R.string.incident_category_compliance),
        INFORMATIONAL("informational", R.string.incident_category_informational);

        private final String rawString;
        @StringRes
        private final int labelRes;

        IncidentCategory(String rawString, @StringRes int labelRes) {
            this.rawString = rawString;
            this.labelRes = labelRes;
        }

        public String getCategoryRawString() {
            return rawString;
        }

        @Override
        public String getLocalizedString(Context context) {
            return context.getString(labelRes);
        }

        /** The category of a raw string, ignoring case; null for an unknown one. */
        @Nullable
        public static IncidentCategory getForCategoryRawString(@Nullable String raw) {
            if (raw == null) {
                return null;
            }
            for (IncidentCategory value : values()) {
                if (value.rawString.equalsIgnoreCase(raw.trim())) {
                    return value;
                }
            }
            return null;
        }

        public static List<IncidentCategory> allAsList() {
            return new ArrayList<>(Arrays.asList(values()));
        }
    }
}
