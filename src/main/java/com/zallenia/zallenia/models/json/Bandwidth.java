package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** One bandwidth sample of the summary: time and rate. */
public class Bandwidth {
    @SerializedName("time")
    public long timeMillis;

    @SerializedName("kb")
    public long kb;
}
