package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The appliance's device suggestions for a search text. */
public class AutocompleteResponse {
    @SerializedName("devices")
    private List<DeviceAutocompleteMatch> deviceMatches;

    public List<DeviceAutocompleteMatch> getDeviceMatches() {
        return deviceMatches == null ? new ArrayList<>() : deviceMatches;
    }
}
