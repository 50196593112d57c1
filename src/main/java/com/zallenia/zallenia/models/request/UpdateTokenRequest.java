/*
 * Body that sends a new push token under "push_token".
 */
package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

public class UpdateTokenRequest {
    @SerializedName("push_token")
    String pushToken;

    public UpdateTokenRequest(String pushToken) {
        this.pushToken = pushToken;
    }
}
