/*
 * Holds one campaign's identifiers, status, severity and start and end times as Gson reads them
 * from JSON and writes them back. Status and severity are enums whose JSON form is a short API
 * string. The nested TypeAdapters, attached through @JsonAdapter, convert in both directions with
 * getFromAPIName and getApiName. equals hands off to summaryEquals, which subclasses override to
 * bring their own fields into the comparison.
 */
package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

@GsonSerializable
public class CampaignSummary {

    /**
     * With this annotation Gson uses CampaignStatusAdapter for every CampaignStatus, so
     * IN_PROGRESS is written as "waiting" rather than as its constant name.
     */
    @JsonAdapter(CampaignSummary.CampaignStatusAdapter.class)
    public enum CampaignStatus {
        OVER("over"),
        IN_PROGRESS("waiting");

        private String apiName;

        CampaignStatus(String apiName) {
            this.apiName = apiName;
        }

        /**
         * Scans the constants in order. An unknown or null name returns null instead of throwing,
         * and the match is case-sensitive, so "Over" gives null.
         */
        public static CampaignStatus getFromAPIName(String name) {
            for (CampaignStatus value : CampaignStatus.values()) {
                if (value.apiName.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public String getApiName() {
            return apiName;
        }
    }

    /**
     * Follows the same mapping scheme as CampaignStatus; for example, "moveToJunk" decodes to
     * MOVE_TO_JUNK.
     */
    @JsonAdapter(CampaignSummary.CampaignSeverityAdapter.class)
    public enum CampaignSeverity {
        NONE("none"),
        MOVE_TO_JUNK("moveToJunk"),
        HOLD("hold");

        private String apiName;

        CampaignSeverity(String apiName) {
            this.apiName = apiName;
        }

        public static CampaignSeverity getFromAPIName(String name) {
            for (CampaignSeverity value : CampaignSeverity.values()) {
                if (value.apiName.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public String getApiName() {
            return apiName;
        }
    }

    @SerializedName("campaign_id")
    private String campaignID;

    @SerializedName("campaign_id_visible")
    private String campaignUserID;

    @SerializedName("campaign_status")
    private CampaignStatus status;

    @SerializedName("campaign_severity")
    private CampaignSeverity severity;

    @SerializedName("dtime_start")
    private long startTimeMillis;

    /**
     * Stays null when the JSON value is absent or null; incrementTimesBy and the equality checks
     * both handle that case.
     */
    @SerializedName("dtime_end")
    @Nullable
    private Long endTimeMillis;

    public CampaignSummary() { /* Needed by Gson */}

    /**
     * Hashes the same six fields that summaryEquals compares, so equal summaries get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                campaignID,
                campaignUserID,
                status,
                severity,
                startTimeMillis,
                endTimeMillis
        );
    }

    /** Increments the start and end times by the duration */
    public void incrementTimesBy(long millis) {
        // Changes the object in place and changes its hashCode, so a summary should not be shifted
        // while it is a key in a hash-based collection. For example, start 1000, end null and
        // millis 500 give start 1500, with end still null.
        startTimeMillis += millis;
        if (endTimeMillis != null) {
            endTimeMillis += millis;
        }
    }

    public boolean summaryEquals(Object o) {
        if (this == o) return true;
        // Requires exactly the same runtime class, so a CampaignSummary and a
        // CampaignSummaryAndTotal with identical fields are not equal; the enums are compared by
        // identity.
        if (o == null || getClass() != o.getClass()) return false;
        CampaignSummary that = (CampaignSummary) o;
        return startTimeMillis == that.startTimeMillis &&
                Objects.equals(endTimeMillis, that.endTimeMillis) &&
                Objects.equals(campaignID, that.campaignID) &&
                Objects.equals(campaignUserID, that.campaignUserID) &&
                status == that.status &&
                severity == that.severity;
    }

    public CampaignSummary(
            String campaignID,
            String campaignUserID,
            CampaignStatus status,
            CampaignSeverity severity,
            long startTimeMillis,
            @Nullable Long endTimeMillis) {
        this.campaignID = campaignID;
        this.campaignUserID = campaignUserID;
        this.status = status;
        this.severity = severity;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        // Hands off to summaryEquals, which subclasses override, so a subclass's extra fields take
        // part in equals too.
        return summaryEquals(o);
    }

    public String getCampaignID() {
        return campaignID;
    }

    public String getCampaignUserID() {
        return campaignUserID;
    }

    @Nullable
    public Long getEndTimeMillis() {
        return endTimeMillis;
    }

    public CampaignSeverity getSeverity() {
        return severity;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public CampaignStatus getStatus() {
        return status;
    }

    @Keep // api serialisation
    public static class CampaignStatusAdapter extends TypeAdapter<CampaignStatus> {
        @Override
        public CampaignStatus read(JsonReader in) throws IOException {
            String name = in.nextString();
            if (name == null) {
                return null;
            }
            // An unrecognised status string decodes to null instead of failing the whole parse.
            return CampaignStatus.getFromAPIName(name);
        }

        @Override
        public void write(
                JsonWriter out,
                CampaignStatus value)
                throws IOException {
            // Writes a null status as JSON null and any other status as its API string; for
            // example, OVER becomes "over".
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value.getApiName());

        }
    }

    @Keep // api serialisation
    public static class CampaignSeverityAdapter extends TypeAdapter<CampaignSeverity> {
        @Override
        public CampaignSeverity read(JsonReader in) throws IOException {
            String name = in.nextString();
            if (name == null) {
                return null;
            }
            return CampaignSeverity.getFromAPIName(name);
        }

        @Override
        public void write(
                JsonWriter out,
                CampaignSeverity value)
                throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value.getApiName());

        }
    }
}
