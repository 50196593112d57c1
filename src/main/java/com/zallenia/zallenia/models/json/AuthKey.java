/*
 * Plain data holder that Gson fills from a JSON object.
 */
package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

public class AuthKey {

    /**
     * Stays null when the parsed JSON has no such key.
     */
    @SerializedName("private_key")
    public String privateKey;

}
