package com.zallenia.zallenia.models.json;

import java.util.List;

import com.google.gson.JsonObject;

/**
 * Holds the actions list beside the devices list; both stay null until assigned.
 */
public class SolririaGroup {
    public List<Solriria> actions;
    public List<JsonObject> devices;
}
