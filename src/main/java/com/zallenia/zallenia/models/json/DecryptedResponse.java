package com.zallenia.zallenia.models.json;

/** An answer whose payload has already been decrypted. */
public class DecryptedResponse extends BaseSuccess {
    public String data;

    public DecryptedResponse(String data) {
        super(Boolean.TRUE);
        this.data = data;
    }
}
