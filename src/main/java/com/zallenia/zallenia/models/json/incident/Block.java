package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.models.json.incident.bullet.Bullet;

import java.util.List;

/** A headed section of an incident detail, its bullets in groups. */
public class Block {
    @SerializedName("header")
    public String blockHeader;

    @SerializedName("contents")
    public List<List<Bullet>> bulletBlocks;
}
