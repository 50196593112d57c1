/*
 * Request body naming the email to begin from. The email ID goes under "uuid" and its time in
 * milliseconds goes under "dtime".
 */
package com.zallenia.zallenia.models.request;

import com.zallenia.zallenia.utilities.GsonSerializable;

import com.google.gson.annotations.SerializedName;

/**
 * Request class containing the information identifying the email to start from.
 */
@GsonSerializable
public class AgeLearningExceptionStartRequest {

    @SerializedName("uuid")
    private String emailID;

    /**
     * The time is in milliseconds, sent as a long under "dtime".
     */
    @SerializedName("dtime")
    private long emailTimeMillis;

    public AgeLearningExceptionStartRequest(String emailID, long emailTimeMillis) {
        this.emailID = emailID;
        this.emailTimeMillis = emailTimeMillis;
    }

    public String getEmailID() {
        return emailID;
    }

    public long getEmailTimeMillis() {
        return emailTimeMillis;
    }

}
