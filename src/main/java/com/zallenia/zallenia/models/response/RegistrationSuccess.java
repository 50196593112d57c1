package com.zallenia.zallenia.models.response;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.models.json.BaseSuccess;

/** The appliance's answer to a registration. */
public class RegistrationSuccess extends BaseSuccess {
    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("authenticationKey")
    public String authenticationKey;

    @SerializedName("encryptedRegistrationDetails")
    public String encryptedRegistrationDetails;
}
