package com.zallenia.zallenia.models.json.ptns;

import ui.UpdateSource;
import ui.FilterCategory;

/**
 * Event representing an update to a PTN.
 */
public class PTNUpdateEvent implements UpdateSource {

    /**
     * Fixed at construction. The constructor does not check it for null.
     */
    private final PTN ptn;

    public PTNUpdateEvent(PTN ptn) {
        this.ptn = ptn;
    }

    public PTN getPtn() {
        return ptn;
    }

}
