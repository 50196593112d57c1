package com.zallenia.zallenia.models.response;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.models.json.BaseSuccess;

import app.state.AppState;
import app.state.GlobalAppState;

/**
 * An appliance answer whose payload ("response") is AES encrypted with the device key.
 */
public class SabreResponse extends BaseSuccess {
    @SerializedName("response")
    public String response;

    /** Plain payload of a locally built (demo) answer; never read from or written to JSON. */
    private transient String plainResponse;

    /** A successful answer that carries the given JSON unencrypted (demo mode). */
    public static SabreResponse createMockSuccessfulResponse(String json) {
        SabreResponse result = new SabreResponse();
        result.success = Boolean.TRUE;
        result.plainResponse = json;
        return result;
    }

    /** The payload decrypted with the device key, or null when it doesn't decrypt. */
    public String getDecryptedResponse() {
        if (plainResponse != null) {
            return plainResponse;
        }
        return AppState.decryptWithKey(response, GlobalAppState.getInstance().copyState().deviceKey);
    }
}
