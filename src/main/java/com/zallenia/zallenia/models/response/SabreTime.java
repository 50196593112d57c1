package com.zallenia.zallenia.models.response;

import com.google.gson.annotations.SerializedName;

/** The appliance's time/version answer: its name, version and which modules it offers. */
public class SabreTime {
    @SerializedName("version")
    public String version;

    @SerializedName("fqdn")
    public String fqdn;

    @SerializedName("antigenaemail")
    public boolean antigenaemail;

    @SerializedName("aianalystinvestigations")
    public Boolean aianalystinvestigations;

    @SerializedName("solriria")
    public Boolean solriria;

    @SerializedName("mobileAppConfigured")
    public boolean mobileAppConfigured;
}
