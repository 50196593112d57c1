package com.zallenia.zallenia.models.json.incident;

import ui.UpdateSource;

/** An investigation the appliance reported as changed. */
public class AIAInvestigationUpdateEvent implements UpdateSource {
    private final AIAInvestigation investigation;

    public AIAInvestigationUpdateEvent(AIAInvestigation investigation) {
        this.investigation = investigation;
    }

    public AIAInvestigation getInvestigation() {
        return investigation;
    }
}
