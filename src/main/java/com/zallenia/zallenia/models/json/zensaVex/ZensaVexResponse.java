/*
 * Holds the alert list parsed from a response and hands it out as a read-only view, or an empty
 * list when absent.
 */
package com.zallenia.zallenia.models.json.zensaVex;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@GsonSerializable
public class ZensaVexResponse {

    private List<NocAlert> alerts;

    /**
     * Used for GSON.
     */
    public ZensaVexResponse() {

    }

    public ZensaVexResponse(List<NocAlert> alerts) {
        this.alerts = alerts;
    }

    public List<NocAlert> getAlerts() {
        // A new empty list covers a missing field; otherwise callers get a view of the stored list
        // itself, not a copy.
        return alerts == null ? new ArrayList<>() : Collections.unmodifiableList(alerts);
    }
}
