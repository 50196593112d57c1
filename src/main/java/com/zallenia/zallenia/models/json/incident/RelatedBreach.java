package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

/** A breach an incident event rests on. */
public class RelatedBreach {
    @SerializedName("pbid")
    public long pbid;

    public RelatedBreach() {
    }

    public RelatedBreach(long pbid) {
        this.pbid = pbid;
    }
}
