package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** One licensed appliance module, keyed by its name in the app state. */
public class ModuleInfo {
    @SerializedName("name")
    private String moduleName;

    @SerializedName("enabled")
    private boolean enabled;

    public String getModuleName() {
        return moduleName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
