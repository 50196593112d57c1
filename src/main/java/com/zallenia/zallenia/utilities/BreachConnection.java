package com.zallenia.zallenia.utilities;

import android.content.Context;

/**
 * A connection event of a breach, stored in breach_connection_events.
 */
public class BreachConnection {
    public String appProto;
    public String ipProto;
    public String direction;
    public String source;
    public long sdid;
    public long sourcePort;
    public String destination;
    public long ddid;
    public long destinationPort;
    public String dnsHostname;
    public boolean dnsSuccess;
    public String info;
    public String status;
    public String proxy;
    public long proxyPort;
    public long recentBytesIn;
    public long recentBytesOut;
    public long recentBytesOverMs;
    public long totalBytesIn;
    public long totalBytesOut;
    public long totalBytesOverMs;

    public String sourceLabel(Context context) {
        return endpoint(source, sourcePort);
    }

    public String destinationLabel(Context context) {
        return endpoint(destination, destinationPort);
    }

    public String dnsHostnameLabel(Context context) {
        return dnsHostname == null ? "" : dnsHostname;
    }

    static String endpoint(String host, long port) {
        String name = host == null ? "" : host;
        return port > 0 ? name + ":" + port : name;
    }
}
