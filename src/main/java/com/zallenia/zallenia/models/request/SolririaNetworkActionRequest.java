/*
 * Network action body. It encodes a three-way state as two booleans and can recover that state.
 */
package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

import app.cyrolia.SolririaState;
import app.cyrolia.TakeAction;

public class SolririaNetworkActionRequest {
    public final long codeid;
    public final boolean activate;
    public final boolean clear;
    @SerializedName("duration")
    public final Long expiryTimeFromNowSecOrDurationSec;
    /**
     * Transient, so Gson never writes it. It stays in memory for the caller.
     */
    public final transient TakeAction action;
    public final long did;

    public SolririaNetworkActionRequest(TakeAction action,
                                        long codeid,
                                        boolean activate,
                                        boolean clear,
                                        Long expiryTimeFromNowSecOrDurationSec,
                                        long did) {
        this.action = action;
        this.codeid = codeid;
        this.activate = activate;
        this.clear = clear;
        this.expiryTimeFromNowSecOrDurationSec = expiryTimeFromNowSecOrDurationSec;
        this.did = did;
    }

    public SolririaNetworkActionRequest(TakeAction action, long modelId, Long expiryTimeFromNowSecOrDurationSec, long deviceId, SolririaState state) {
        // ACTIVE sets activate, CLEARED sets clear, and any other state leaves both false.
        this(action, modelId, state == SolririaState.ACTIVE, state == SolririaState.CLEARED, expiryTimeFromNowSecOrDurationSec, deviceId);
    }

    public SolririaState state() {
        // clear wins over activate. With activate=true and clear=true the result is CLEARED. With
        // both false it is INACTIVE, which undoes the mapping made by the second constructor.
        return clear ? SolririaState.CLEARED : activate ? SolririaState.ACTIVE : SolririaState.INACTIVE;
    }
}
