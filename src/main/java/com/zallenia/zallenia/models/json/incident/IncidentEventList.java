package com.zallenia.zallenia.models.json.incident;

import com.zallenia.zallenia.models.json.BaseSuccess;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import model.stage.Stage;

/** The incident events shown together, e.g. the events of one group. */
public class IncidentEventList extends BaseSuccess {
    public List<IncidentEvent> incidents;

    public IncidentEventList(List<IncidentEvent> incidents) {
        super(Boolean.TRUE);
        this.incidents = incidents;
    }

    /** The list of one event; empty for none. */
    public IncidentEventList(IncidentEvent incident) {
        this(incident == null ? new ArrayList<>() : new ArrayList<>(java.util.Collections.singletonList(incident)));
    }

    public String[] getIncidentIDs() {
        if (incidents == null) {
            return new String[0];
        }
        return incidents.stream().map(e -> e.id).toArray(String[]::new);
    }

    public boolean isAllAcknowledged() {
        return incidents != null && incidents.stream().allMatch(e -> e.acknowledged);
    }

    public boolean isAllPinned() {
        return incidents != null && incidents.stream().allMatch(e -> e.pinned);
    }

    /** The attack phases any event reached, each once, in the order first met. */
    public Stage[] getActiveLinks() {
        Set<Stage> stages = new LinkedHashSet<>();
        if (incidents != null) {
            for (IncidentEvent event : incidents) {
                if (event == null || event.attackPhases == null) {
                    continue;
                }
                for (int phase : event.attackPhases) {
                    Stage stage = Stage.fromCode(phase);
                    if (stage != Stage.INVALID) {
                        stages.add(stage);
                    }
                }
            }
        }
        return new ArrayList<>(stages).toArray(new Stage[0]);
    }
}
