/*
 * Pairs a list of SolririaNetwork actions with device entries kept as raw Gson JsonObject values.
 */
package com.zallenia.zallenia.models.json;

import java.util.List;

import com.google.gson.JsonObject;
import com.zallenia.zallenia.models.json.solriria.SolririaNetwork;

public class SolririaGroup {
    public List<SolririaNetwork> actions;
    public List<JsonObject> devices;
}
