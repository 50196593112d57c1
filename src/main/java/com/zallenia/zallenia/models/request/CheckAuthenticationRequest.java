package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

public class CheckAuthenticationRequest {
    /**
     * The wire keys differ from the field names: "credentials", "device_uuid" and
     * "zallenia_guid". username keeps its name.
     */
    @SerializedName("credentials")
    String encryptedCredentials;
    String username;
    @SerializedName("device_uuid")
    String deviceUuid;
    @SerializedName("zallenia_guid")
    String zalleniaGuid;

    public CheckAuthenticationRequest(String encryptedCredentials, String username, String deviceUuid,
                                      String zalleniaGuid) {
        this.encryptedCredentials = encryptedCredentials;
        this.username = username;
        this.deviceUuid = deviceUuid;
        this.zalleniaGuid = zalleniaGuid;
    }
}
