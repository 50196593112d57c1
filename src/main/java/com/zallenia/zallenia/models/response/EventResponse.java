package com.zallenia.zallenia.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** One pushed event as the appliance lists it; the payload is encrypted. */
public class EventResponse {
    @SerializedName("uid")
    public String uid;

    @SerializedName("payload")
    public String payload;

    @SerializedName("timestamp")
    public Date timestamp;

    @Override
    public String toString() {
        return "EventResponse{uid=" + uid + ", timestamp=" + timestamp + "}";
    }
}
