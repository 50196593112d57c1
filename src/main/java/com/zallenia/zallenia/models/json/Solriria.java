package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * Plain public fields for one Solriria action; unset numbers stay zero and flags stay false.
 */
public class Solriria {
    public long did;
    @SerializedName("modeluuid")
    public String modelUuid;
    public boolean active;
    public float score;
    public String detail;
    public String label;
    public String action;
    public long codeid;
    public String model;
    public boolean blocked;
    public boolean cleared;
    public boolean aghost;
    public String ip;
    public String updated;
    public long start;
    public long expires;
    public long pbid;
}
