/*
 * Request body that confirms the list additions for one email. It carries the same "uuid" and
 * "dtime" pair as the start request, plus the additions under "additions", whose element type is
 * the nested ListAddition from the start response.
 */
package com.zallenia.zallenia.models.request;

import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Request class containing the information to confirm the given list additions for an email.
 */
@GsonSerializable
public class AgeLearningExceptionConfirmRequest {

    @SerializedName("uuid")
    private String emailID;

    @SerializedName("dtime")
    private long emailTimeMillis;

    /**
     * The list is stored and returned by reference, with no copy and no null check.
     */
    @SerializedName("additions")
    private List<AgeLearningExceptionStartResponse.ListToAddToInformation.ListAddition> listAdditions;

    public AgeLearningExceptionConfirmRequest(String emailID, long emailTimeMillis,
                                              List<AgeLearningExceptionStartResponse.ListToAddToInformation.ListAddition> listAdditions) {
        this.emailID = emailID;
        this.emailTimeMillis = emailTimeMillis;
        this.listAdditions = listAdditions;
    }

    public String getEmailID() {
        return emailID;
    }

    public long getEmailTimeMillis() {
        return emailTimeMillis;
    }

    public List<AgeLearningExceptionStartResponse.ListToAddToInformation.ListAddition> getListAdditions() {
        return listAdditions;
    }

}
