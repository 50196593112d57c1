package com.zallenia.zallenia.models.json.solriria;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The appliance's list of firewall actions. */
public class SolririaFirewallList {
    @SerializedName("actions")
    public List<SolririaFirewall> actions;
}
