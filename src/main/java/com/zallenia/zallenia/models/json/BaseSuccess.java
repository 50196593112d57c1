package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

import app.state.AppState;
import app.state.GlobalAppState;

/**
 * The envelope of every appliance answer: a success flag (null counts as success) and, on
 * failure, an errorResponse node encrypted with the device key.
 */
public class BaseSuccess {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("errorResponse")
    public String errorResponse;

    public BaseSuccess() {
    }

    public BaseSuccess(Boolean success) {
        this.success = success;
    }

    /** The error node decrypted with the device key, or null when it doesn't decrypt. */
    public String getDecryptedErrorResponse() {
        return AppState.decryptWithKey(errorResponse, GlobalAppState.getInstance().copyState().deviceKey);
    }
}
