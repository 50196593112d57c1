/*
 * Request body that sets a PTN's dismissed state. It serializes to a single "dismissed" boolean.
 */
package com.zallenia.zallenia.models.json.ptns;

import com.zallenia.zallenia.utilities.GsonSerializable;

import com.google.gson.annotations.SerializedName;

@GsonSerializable
public class PTNSetDismissedAction {

    @SerializedName("dismissed")
    private boolean dismissed;

    public PTNSetDismissedAction(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isDismissed() {
        return dismissed;
    }

}
