package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The appliance's MITRE tactic summary. */
public class MitreTacticsSummary {
    @SerializedName("tactics")
    private List<MitreTacticSummary> mitreTactics;

    public List<MitreTacticSummary> getMitreTactics() {
        return mitreTactics == null ? new ArrayList<>() : mitreTactics;
    }
}
