package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** One device suggested for a search text. */
public class DeviceAutocompleteMatch {
    @SerializedName("label")
    private String displayName;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("did")
    private long deviceID;

    public DeviceAutocompleteMatch(String displayName, String type, String value, long deviceID) {
        this.displayName = displayName;
        this.type = type;
        this.value = value;
        this.deviceID = deviceID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDeviceID() {
        return deviceID;
    }
}
