package com.zallenia.zallenia.models.json.solriria;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The appliance's network actions with the devices they name. */
public class SolririaGroup {
    @SerializedName("actions")
    public List<SolririaNetwork> actions;

    @SerializedName("devices")
    public List<JsonObject> devices;
}
