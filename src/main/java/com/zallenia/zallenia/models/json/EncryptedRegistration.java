package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** The decrypted registration details: whether the device is registered and its key. */
public class EncryptedRegistration {
    @SerializedName("registered")
    public boolean registered;

    @SerializedName("encryptionKey")
    public String encryptionKey;
}
