package com.zallenia.zallenia.models.json;

import java.util.Date;

/** The counts of a summary as the summaries table stores them. */
public class SummaryReported {
    public long solririaActionsTaken;
    public long solriria;
    public long clients;
    public long solririaControlledDevices;
    public long devices;
    public long patternsOfLife;
    public long servers;
    public long subnets;
    public Date sentAt;
    public long userCredentials;
    private final long ips;
    private final long saasTotal;

    public SummaryReported(Summary summary) {
        this.solririaActionsTaken = summary.solririaActionsTaken;
        this.solriria = summary.solriria;
        this.clients = summary.clients;
        this.solririaControlledDevices = summary.solririaControlledDevices;
        this.devices = summary.devices;
        this.patternsOfLife = summary.patternsOfLife;
        this.servers = summary.servers;
        this.subnets = summary.subnets;
        // A summary without a send time counts as sent now.
        this.sentAt = summary.sentAt != null ? summary.sentAt : new Date();
        this.userCredentials = summary.userCredentials;
        this.ips = summary.ips;
        this.saasTotal = summary.saasTotal;
    }

    public long getIps() {
        return ips;
    }

    public long getSaasTotal() {
        return saasTotal;
    }
}
