package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

/** Asks the AI analyst to investigate a device around a time (epoch milliseconds). */
public class AIAInvestigationLaunchRequest {
    @SerializedName("did")
    private final long deviceID;

    @SerializedName("time")
    private final long investigationTime;

    public AIAInvestigationLaunchRequest(long deviceID, long investigationTime) {
        this.deviceID = deviceID;
        this.investigationTime = investigationTime;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public long getInvestigationTime() {
        return investigationTime;
    }
}
