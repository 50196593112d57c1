/*
 * Gson model for the reply to a release action, holding the "resp" message plus counts of
 * successes and failures. The count getters turn missing values into 0.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

@GsonSerializable
public class EmailCampaignActionReleaseResponse {

    @SerializedName("resp") private String responseMessage;
    @SerializedName("successes") private Integer successes;
    @SerializedName("failures") private Integer failures;

    public EmailCampaignActionReleaseResponse() {
        // empty
    }

    public Integer getFailures() {
        // A missing or null count gives 0, so callers can unbox the result without a null check.
        return failures == null ? 0 : failures;
    }

    public Integer getSuccesses() {
        return successes == null ? 0 : successes;
    }

    public EmailCampaignActionReleaseResponse(String responseMessage, Integer successes, Integer failures) {
        this.responseMessage = responseMessage;
        this.successes = successes;
        this.failures = failures;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

}
