package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/** The appliance summary event: network counts and the bandwidth samples. */
public class Summary {
    @SerializedName("antigenaActionsTaken")
    public long solririaActionsTaken;

    @SerializedName("antigena")
    public long solriria;

    @SerializedName("clients")
    public long clients;

    @SerializedName("antigenaControlledDevices")
    public long solririaControlledDevices;

    @SerializedName("devices")
    public long devices;

    @SerializedName("patternsOfLife")
    public long patternsOfLife;

    @SerializedName("servers")
    public long servers;

    @SerializedName("subnets")
    public long subnets;

    @SerializedName("sentAt")
    public Date sentAt;

    @SerializedName("userCredentials")
    public long userCredentials;

    @SerializedName("ips")
    public long ips;

    @SerializedName("saasTotalAccounts")
    public long saasTotal;

    @SerializedName("bandwidth")
    public List<Bandwidth> bandwidths;
}
