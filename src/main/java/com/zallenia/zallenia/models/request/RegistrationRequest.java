/*
 * Registration body. Fields without @SerializedName go out under their Java names.
 */
package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
    @SerializedName("app_id")
    String appId;
    @SerializedName("device_uuid")
    String deviceUuid;
    String username;
    /**
     * Every instance reports "android", because no constructor argument sets it.
     */
    String system = "android";
    String credentials;
    @SerializedName("push_token")
    String pushToken;
    @SerializedName("zallenia_guid")
    String guid;

    public RegistrationRequest(String appId, String deviceUuid, String username,
                               String password, String pushToken, String guid) {
        this.appId = appId;
        this.deviceUuid = deviceUuid;
        this.username = username;
        // The password parameter is stored under the key "credentials".
        this.credentials = password;
        this.pushToken = pushToken;
        this.guid = guid;
    }
}
