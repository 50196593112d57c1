/*
 * Builds the JSON body for a hold or release action on a list of recipients. The factories fix the
 * action string and copy the list, and returnEmail starts as true with no setter to change it.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an action request to the API
 */
@GsonSerializable
public class EmailActionRequest {

    @SerializedName("action")
    private String actionRaw;
    /**
     * Has no SerializedName, so Gson writes it under the field name "recipients".
     */
    private List<String> recipients;
    @SerializedName("returnEmail")
    private boolean returnEmail = true;

    public EmailActionRequest() {
        // empty
    }

    protected EmailActionRequest(String actionRaw, List<String> recipients) {
        this.actionRaw = actionRaw;
        this.recipients = recipients;
    }

    public static EmailActionRequest createHoldRequest(List<String> recipients){
        // Copying the list means later changes to the caller's list do not alter the body. A null
        // list throws from the ArrayList constructor.
        return new EmailActionRequest("hold", new ArrayList<>(recipients));
    }

    public static EmailActionRequest createReleaseRequest(List<String> recipients){
        return new EmailActionRequest("release", new ArrayList<>(recipients));
    }

    public String getActionRaw() {
        return actionRaw;
    }

    public List<String> getRecipients() {
        return recipients;
    }
}
