/*
 * Holds one PTN as Gson reads it from and writes it to JSON. Two nested types hold the breaches
 * and incident events it references, each with an analyst comment. The getters fill in defaults
 * for missing values: empty lists, placeholder title and summary text, and empty analyst comments.
 * equals and hashCode compare the raw stored fields instead. getNotifiableInformation and
 * getAllAnalystCommentsConcatenated both read through those getters, so a null field never reaches
 * their output.
 */
package com.zallenia.zallenia.models.json.ptns;

import com.zallenia.zallenia.services.notifications.PTNNotifiableInformation;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * Class representing all information about a single PTN
 */
@GsonSerializable
public class PTN {

    /**
     * Serialized under the key "uuid". It is the identity that PTNAndMetadata.areItemsTheSame
     * compares.
     */
    @SerializedName("uuid")
    private String ptnUUID;

    @SerializedName("resolved")
    private boolean resolved;

    @SerializedName("dismissed")
    private boolean dismissed;

    /**
     * Creation time in milliseconds. It defaults to 0 when the JSON omits "creationTime".
     */
    @SerializedName("creationTime")
    private long creationTimeMillis;

    @SerializedName("title")
    private String title;

    @SerializedName("summaryComment")
    private String summaryComment;

    /**
     * Stays null if the JSON lacks "modelbreaches". getModelBreaches covers that case, but equals
     * sees null and an empty list as different.
     */
    @SerializedName("modelbreaches")
    private List<PTNReferencedBreachInfo> modelBreaches;

    @SerializedName("incidentEvents")
    private List<PTNReferencedIncidentEventInfo> incidentEvents;

    /**
     * No-argument constructor for deserialization. It leaves every field at its default until Gson
     * fills it in.
     */
    public PTN() {
    }

    /**
     * Both lists are kept by reference, so later changes to the caller's lists show through this
     * PTN.
     */
    public PTN(String title, String ptnUUID, boolean dismissed, boolean resolved,
               long creationTimeMillis, String summaryComment,
               List<PTNReferencedBreachInfo> modelBreaches,
               List<PTNReferencedIncidentEventInfo> incidentEvents) {
        this.title = title;
        this.ptnUUID = ptnUUID;
        this.dismissed = dismissed;
        this.resolved = resolved;
        this.creationTimeMillis = creationTimeMillis;
        this.summaryComment = summaryComment;
        this.modelBreaches = modelBreaches;
        this.incidentEvents = incidentEvents;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    @NotNull
    public List<PTNReferencedIncidentEventInfo> getIncidentEvents() {
        // When the field is null, a fresh empty list is returned and never stored, so items added
        // to it are lost on the next call.
        return incidentEvents == null ? new ArrayList<>() : incidentEvents;
    }

    @NotNull
    public List<PTNReferencedBreachInfo> getModelBreaches() {
        return modelBreaches == null ? new ArrayList<>() : modelBreaches;
    }

    /**
     * Builds the notification data from the getters, so title and summary arrive with their
     * placeholders already applied when null.
     */
    public PTNNotifiableInformation getNotifiableInformation() {
        return new PTNNotifiableInformation(getPtnUUID(), getCreationTimeMillis(), getTitle(),
                getSummaryComment(), isDismissed(), isResolved());
    }

    public String getPtnUUID() {
        return ptnUUID;
    }

    @NotNull
    public String getSummaryComment() {
        // A null summary is shown as placeholder text, never as null. equals and hashCode still
        // use the raw field.
        return summaryComment == null ? "No summary comment" : summaryComment;
    }

    @NotNull
    public String getTitle() {
        return title == null ? "Unknown title" : title;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setCreationTimeMillis(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Joins the summary, then every breach comment, then every incident-event comment, each after
     * "; ". For example, summary "A", one breach "B" and one event with a null comment give "A; B;
     * ", because null comments read as "". A null summary starts the result with the placeholder
     * text.
     */
    public String getAllAnalystCommentsConcatenated() {
        final StringBuilder allAnalystCommentsBuilder = new StringBuilder();
        allAnalystCommentsBuilder.append(getSummaryComment());

        for (PTNReferencedBreachInfo modelbreach : getModelBreaches()) {
            allAnalystCommentsBuilder.append("; ");
            allAnalystCommentsBuilder.append(modelbreach.getAnalystComment());
        }

        for (PTNReferencedIncidentEventInfo incidentEvent : getIncidentEvents()) {
            allAnalystCommentsBuilder.append("; ");
            allAnalystCommentsBuilder.append(incidentEvent.getAnalystComment());
        }

        return allAnalystCommentsBuilder.toString();
    }

    /**
     * Compares raw fields, not getter output. A PTN with a null title therefore differs from one
     * whose title is literally the placeholder text.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PTN ptn = (PTN) o;
        return dismissed == ptn.dismissed && resolved == ptn.resolved &&
                creationTimeMillis == ptn.creationTimeMillis &&
                Objects.equals(title, ptn.title) &&
                Objects.equals(ptnUUID, ptn.ptnUUID) &&
                Objects.equals(summaryComment, ptn.summaryComment) &&
                Objects.equals(modelBreaches, ptn.modelBreaches) &&
                Objects.equals(incidentEvents, ptn.incidentEvents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, ptnUUID, dismissed, resolved, creationTimeMillis, summaryComment,
                            modelBreaches, incidentEvents);
    }

    /**
     * Nested class representing a breach referenced in a given PTN
     */
    @GsonSerializable
    public static class PTNReferencedBreachInfo {

        /**
         * Serialized as "pbid". It is 0 when absent.
         */
        @SerializedName("pbid")
        private long pbid;

        @SerializedName("analystComment")
        private String analystComment;

        public PTNReferencedBreachInfo() {
        }

        public PTNReferencedBreachInfo(String analystComment, long pbid) {
            this.analystComment = analystComment;
            this.pbid = pbid;
        }

        /**
         * Null reads as "", which keeps the concatenation in PTN free of the text "null".
         */
        public String getAnalystComment() {
            return analystComment == null ? "" : analystComment;
        }

        public long getPbid() {
            return pbid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PTNReferencedBreachInfo that = (PTNReferencedBreachInfo) o;
            return pbid == that.pbid &&
                    Objects.equals(analystComment, that.analystComment);
        }

        @Override
        public int hashCode() {
            return Objects.hash(analystComment, pbid);
        }
    }

    /**
     * Nested class representing an incident event referenced in a given PTN
     */
    @GsonSerializable
    public static class PTNReferencedIncidentEventInfo {

        /**
         * The Java name differs from the wire key "eventID".
         */
        @SerializedName("eventID")
        private String incidentEventID;

        @SerializedName("analystComment")
        private String analystComment;

        public PTNReferencedIncidentEventInfo() {
        }

        public PTNReferencedIncidentEventInfo(String analystComment, String incidentEventID) {
            this.analystComment = analystComment;
            this.incidentEventID = incidentEventID;
        }

        public String getAnalystComment() {
            return analystComment == null ? "" : analystComment;
        }

        public String getIncidentEventID() {
            return incidentEventID;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PTNReferencedIncidentEventInfo that = (PTNReferencedIncidentEventInfo) o;
            return Objects.equals(analystComment, that.analystComment) &&
                    Objects.equals(incidentEventID, that.incidentEventID);
        }

        @Override
        public int hashCode() {
            return Objects.hash(analystComment, incidentEventID);
        }
    }

}
