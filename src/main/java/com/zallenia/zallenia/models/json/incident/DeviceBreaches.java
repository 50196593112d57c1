package com.zallenia.zallenia.models.json.incident;

import java.util.List;

/** The breaches of an incident event and the devices they happened on. */
public class DeviceBreaches {
    public List<RelatedBreach> breaches;
    public List<IncidentBreachDevice> devices;

    public DeviceBreaches(List<RelatedBreach> breaches, List<IncidentBreachDevice> devices) {
        this.breaches = breaches;
        this.devices = devices;
    }
}
