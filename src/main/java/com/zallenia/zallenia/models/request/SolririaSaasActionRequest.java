/*
 * SaaS action body. actionType is transient, so only codeid, did, service and "duration" are
 * serialized.
 */
package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

public class SolririaSaasActionRequest {
    final String codeid;
    /**
     * Boxed, so it may be null. Null did and durationSec are left out under Gson's default
     * settings.
     */
    final Long did;
    final String service;
    @SerializedName("duration")
    final Long durationSec;
    final transient String actionType;

    public SolririaSaasActionRequest(String codeid, String service, Long did, Long durationSec,
                                     String actionType) {
        this.codeid = codeid;
        this.did = did;
        this.service = service;
        this.durationSec = durationSec;
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public String getCodeid() {
        return codeid;
    }

    public Long getDid() {
        return did;
    }

    public Long getDurationSec() {
        return durationSec;
    }

    public String getService() {
        return service;
    }
}
