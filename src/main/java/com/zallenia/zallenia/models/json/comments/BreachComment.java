package com.zallenia.zallenia.models.json.comments;

import com.google.gson.annotations.SerializedName;

/** A comment on a breach; sent once the appliance confirmed it. */
public class BreachComment extends Comment {
    @SerializedName("pbid")
    public long pbid;

    public boolean sent;

    /** The IRIS event type the comment arrives as. */
    public String irisEventType = "comment";

    public BreachComment() {
    }

    public BreachComment(long pbid, String message, String username) {
        super(username, System.currentTimeMillis(), message);
        this.pbid = pbid;
    }
}
