package com.zallenia.zallenia.models.json.solriria;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The SaaS actions the appliance offers, per SaaS module name. */
public class SaasModuleInhibitors {
    @SerializedName("modules")
    private Map<String, SaasInhibitor[]> inhibitorsForEachModule;

    public Map<String, SaasInhibitor[]> getInhibitorsForEachModule() {
        return inhibitorsForEachModule == null ? new LinkedHashMap<>() : inhibitorsForEachModule;
    }

    public Set<String> getSaasModuleNames() {
        return getInhibitorsForEachModule().keySet();
    }
}
