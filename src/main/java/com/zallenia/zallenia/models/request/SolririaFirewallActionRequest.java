/*
 * Firewall action body, with "duration" as the only renamed key.
 */
package com.zallenia.zallenia.models.request;

import com.google.gson.annotations.SerializedName;

public class SolririaFirewallActionRequest {
    final String type;
    final long codeid;
    final long did;
    final String action;
    final String auditDetail;
    final String actionText;
    /**
     * A null duration is omitted under Gson's default settings.
     */
    @SerializedName("duration")
    final Long durationSec;

    public SolririaFirewallActionRequest(long codeid, long did, String action, String auditDetail,
                                         String actionText, Long durationSec) {
        // The type is fixed for every request, whatever arguments are passed.
        type = "agndb";
        this.codeid = codeid;
        this.did = did;
        this.action = action;
        this.auditDetail = auditDetail;
        this.actionText = actionText;
        this.durationSec = durationSec;
    }
}
