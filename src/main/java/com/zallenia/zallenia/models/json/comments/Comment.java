package com.zallenia.zallenia.models.json.comments;

import com.google.gson.annotations.SerializedName;

/** A user's comment; id is the local cache row (-1 before it is stored). */
public class Comment {
    public long id = -1;

    @SerializedName("username")
    public String username;

    @SerializedName("time")
    public long timestamp;

    @SerializedName("message")
    public String message;

    public Comment() {
    }

    public Comment(String username, long timestamp, String message) {
        this.username = username;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Comment{id=" + id + ", username=" + username + ", timestamp=" + timestamp + "}";
    }
}
