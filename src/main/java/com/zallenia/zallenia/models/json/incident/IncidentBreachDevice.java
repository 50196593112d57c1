package com.zallenia.zallenia.models.json.incident;

import com.google.gson.annotations.SerializedName;

/** A device an incident event involves. Two are equal when they name the same device. */
public class IncidentBreachDevice {
    @SerializedName("did")
    public long did;

    public IncidentBreachDevice() {
    }

    public IncidentBreachDevice(long did) {
        this.did = did;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IncidentBreachDevice && ((IncidentBreachDevice) o).did == did;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(did);
    }
}
