/*
 * Gson model for the reply to a hold action, carrying only the "resp" message string.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

@GsonSerializable
public class EmailCampaignActionHoldResponse {

    @SerializedName("resp") private String responseMessage;

    public EmailCampaignActionHoldResponse() {
        // empty
    }

    public EmailCampaignActionHoldResponse(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

}
