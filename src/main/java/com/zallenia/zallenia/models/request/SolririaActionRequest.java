/*
 * Request body naming a code id, a device id, an optional duration and whether to activate or
 * clear.
 */
package com.zallenia.zallenia.models.request;

import app.cyrolia.SolririaState;

public class SolririaActionRequest {
    public long codeid;
    public boolean activate;
    public boolean clear;
    public Long duration;
    public long did;

    public SolririaActionRequest(final long codeid, final boolean activate, final boolean clear, final Long duration, final long did) {
        this.codeid = codeid;
        this.activate = activate;
        this.clear = clear;
        this.duration = duration;
        this.did = did;
    }

    /**
     * Derives the flags from the state: ACTIVE sets only activate, CLEARED sets only clear, and
     * any other value leaves both false.
     */
    public SolririaActionRequest(final long codeid, final Long duration, final long did, final SolririaState action) {
        this.codeid = codeid;
        this.duration = duration;
        this.did = did;
        this.activate = action == SolririaState.ACTIVE;
        this.clear = action == SolririaState.CLEARED;
    }
}
