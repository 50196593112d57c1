package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.EnumMap;
import java.util.Map;

import model.stage.Stage;

/** The AI-analyst summary: incident counts per attack phase and the analyst time it saved. */
public class ZalvoNorSummaryData {
    /** Incident count per attack phase code (0 = other, 1 = infection ... 6 = mission). */
    @SerializedName("attackPhases")
    private Map<String, Long> attackPhases;

    /** Analyst time the incidents stand for, in milliseconds. */
    @SerializedName("equivalentHumanTime")
    private Long equivalentHumanTime;

    public Long getEquivalentHumanTime() {
        return equivalentHumanTime;
    }

    /** Counts per stage; a phase code that names no stage is added to OTHER. */
    public Map<Stage, Long> getAttackPhaseCountMap() {
        Map<Stage, Long> counts = new EnumMap<>(Stage.class);
        if (attackPhases == null) {
            return counts;
        }
        for (Map.Entry<String, Long> entry : attackPhases.entrySet()) {
            Stage stage;
            try {
                stage = Stage.fromCode(Integer.parseInt(entry.getKey().trim()));
            } catch (NumberFormatException e) {
                stage = Stage.INVALID;
            }
            if (stage == Stage.INVALID) {
                stage = Stage.OTHER;
            }
            long value = entry.getValue() == null ? 0L : entry.getValue();
            counts.merge(stage, value, Long::sum);
        }
        return counts;
    }

    @Override
    public String toString() {
        return "ZalvoNorSummaryData{attackPhases=" + attackPhases + ", equivalentHumanTime=" + equivalentHumanTime + "}";
    }
}
