package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/** The identity of one device as the device details screen shows it. */
public class DeviceDetails {
    @SerializedName("did")
    public long did;

    @SerializedName("hostname")
    public String hostname;

    @SerializedName("ip")
    public String ipAddress;

    @SerializedName("macaddress")
    public String macAddress;

    @SerializedName("subnetLabel")
    public String subnetLabel;
}
