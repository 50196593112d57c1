package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

/** One span of an incident's activity, in epoch milliseconds. */
public class Period {
    @SerializedName("start")
    public long start;

    @SerializedName("end")
    public long end;

    public Period() {
    }

    public Period(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
