package com.zallenia.zallenia.models.json;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.utilities.Stringifiable;

/** Counts of breaches and models for one MITRE ATT&CK tactic. */
public class MitreTacticSummary implements Stringifiable {
    @SerializedName("tactic")
    private String tacticID;

    @SerializedName("name")
    private String tacticName;

    @SerializedName("total")
    private Long totalCount;

    @SerializedName("score")
    private Long scoreCount;

    @SerializedName("modelEstimate")
    private Long modelEstimate;

    @SerializedName("models")
    private Long modelCount;

    public MitreTacticSummary(String tacticID, String tacticName, Long totalCount, Long scoreCount,
                              Long modelEstimate, Long modelCount) {
        this.tacticID = tacticID;
        this.tacticName = tacticName;
        this.totalCount = totalCount;
        this.scoreCount = scoreCount;
        this.modelEstimate = modelEstimate;
        this.modelCount = modelCount;
    }

    public String getTacticID() {
        return tacticID;
    }

    public String getTacticName() {
        return tacticName;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public Long getScoreCount() {
        return scoreCount;
    }

    public Long getModelEstimate() {
        return modelEstimate;
    }

    public Long getModelCount() {
        return modelCount;
    }

    /** The tactic's name, as the filter dialog lists it. */
    @Override
    public String getLocalizedString(Context context) {
        return tacticName;
    }
}
