package com.zallenia.zallenia.models.json;

import a.d.d.y.SerializedName;

public class AuthKey {

    /**
     * The JSON key "private_key" differs from the field name, so the annotation maps it.
     */
    @SerializedName("private_key")
    public String privateKey;

}
