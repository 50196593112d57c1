package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One detail page of an incident event. */
public class IncidentDetail {
    @SerializedName("blocks")
    public List<Block> blocks;
}
