/*
 * Gson body for an action request that carries only an "action" field. The factories set it to
 * "hold" or "release".
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a campaign action request to the API
 */
@GsonSerializable
public class EmailCampaignActionRequest {

    /**
     * The only serialized field. It stays null when the no-argument constructor is used.
     */
    @SerializedName("action") private String actionRaw;

    public EmailCampaignActionRequest() {
        // empty
    }

    protected EmailCampaignActionRequest(String actionRaw) {
        this.actionRaw = actionRaw;
    }

    public static EmailCampaignActionRequest createHoldRequest(List<String> emailIds){
        return new EmailCampaignActionRequest("hold");
    }

    public static EmailCampaignActionRequest createReleaseRequest(List<String> emailIds){
        return new EmailCampaignActionRequest("release");
    }

    public String getActionRaw() {
        return actionRaw;
    }

}
