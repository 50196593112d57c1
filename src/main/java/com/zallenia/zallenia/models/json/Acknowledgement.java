package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** A breach acknowledged or unacknowledged on the appliance. */
public class Acknowledgement {
    @SerializedName("pbid")
    public long pbid;

    @SerializedName("acknowledged")
    public boolean acknowledge;
}
