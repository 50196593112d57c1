package com.zallenia.zallenia.models.json.comments;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/** A comment on an incident event (uuid), as the appliance sends it or the cache holds it. */
public class IncidentComment extends Comment {
    @SerializedName("incident_id")
    public String uuid;

    public boolean sent;

    public IncidentComment() {
    }

    public IncidentComment(String username, long timestamp, String message) {
        super(username, timestamp, message);
    }

    /** Reads the current row of the incident_comments table. */
    public IncidentComment(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        this.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        this.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        this.message = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
    }
}
