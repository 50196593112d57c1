package com.zallenia.zallenia.models.json.incident;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An AI-analyst investigation of one device around one time. Times are epoch seconds; the status
 * is the appliance's raw string ("pending", "processing", "finished", "failed").
 */
public class AIAInvestigation {
    @SerializedName("investigationId")
    private String investigationId;

    @SerializedName("creationTime")
    private long creationTime;

    @SerializedName("investigationTime")
    private long investigationTime;

    @SerializedName("did")
    private Long deviceID;

    @SerializedName("state")
    private String statusRaw;

    @SerializedName("createdBy")
    private String creatingUserName;

    @SerializedName("incidentGroupId")
    private String incidentGroupId;

    @SerializedName("error")
    private String errorMessage;

    @SerializedName("finishTime")
    private Long finishTime;

    @SerializedName("resultingIncidentEvents")
    private List<String> incidentEventResults;

    public AIAInvestigation(String investigationId, long creationTime, long investigationTime, Long deviceID,
                            String statusRaw, String creatingUserName, String incidentGroupId,
                            String errorMessage, Long finishTime, List<String> incidentEventResults) {
        this.investigationId = investigationId;
        this.creationTime = creationTime;
        this.investigationTime = investigationTime;
        this.deviceID = deviceID;
        this.statusRaw = statusRaw;
        this.creatingUserName = creatingUserName;
        this.incidentGroupId = incidentGroupId;
        this.errorMessage = errorMessage;
        this.finishTime = finishTime;
        this.incidentEventResults = incidentEventResults;
    }

    public String getInvestigationId() {
        return investigationId;
    }

    public long getCreationTimeMillis() {
        return creationTime * 1000L;
    }

    public long getInvestigationTimeMillis() {
        return investigationTime * 1000L;
    }

    @Nullable
    public Long getDeviceID() {
        return deviceID;
    }

    public String getStatusRaw() {
        return statusRaw == null ? "" : statusRaw;
    }

    public String getCreatingUserName() {
        return creatingUserName == null ? "" : creatingUserName;
    }

    public String getIncidentGroupId() {
        return incidentGroupId;
    }

    public List<String> getIncidentEventResults() {
        return incidentEventResults == null ? new ArrayList<>() : incidentEventResults;
    }

    /** The first incident event the investigation found, or null when it found none. */
    @Nullable
    public String getFirstResultIncidentEventUUID() {
        return getIncidentEventResults().isEmpty() ? null : getIncidentEventResults().get(0);
    }

    @Override
    public String toString() {
        return "AIAInvestigation{" + investigationId + ", " + statusRaw + "}";
    }
}
