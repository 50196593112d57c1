package com.zallenia.zallenia.models.json.incident;

import app.devices.DeviceSummary;

/** An investigation with the summary of the device it looked at. */
public class AIAInvestigationWithDetails {
    private final AIAInvestigation investigation;
    private final DeviceSummary deviceInfo;

    public AIAInvestigationWithDetails(AIAInvestigation investigation, DeviceSummary deviceInfo) {
        this.investigation = investigation;
        this.deviceInfo = deviceInfo;
    }

    public AIAInvestigation getInvestigation() {
        return investigation;
    }

    public DeviceSummary getDeviceInfo() {
        return deviceInfo;
    }
}
