package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

/** A pushed notice that incident events changed: the ids of the events and of their groups. */
public class IncidentEventsPushDigest {
    @SerializedName("uuids")
    public String[] incidentEventIds;

    @SerializedName("groups")
    public String[] groupIds;
}
