package com.zallenia.zallenia.utilities;

import android.content.Context;

/**
 * A notice event of a breach, stored in breach_notice_events.
 */
public class BreachNotice {
    public long pbid;
    public String type;
    public String source;
    public long sourcePort;
    public long deviceId;
    public String destination;
    public long destinationPort;
    public long proxyPort;
    public String message;
    public String details;
    public String label;
    public String metrics;
    public long strength;

    public String sourceLabel(Context context) {
        return BreachConnection.endpoint(source, sourcePort);
    }

    public String messageLabel(Context context) {
        return message == null ? "" : message;
    }

    public String metricsLabel(Context context) {
        return metrics == null ? "" : metrics;
    }

    public String solririaLabel(Context context) {
        return label == null || label.isEmpty() ? sourceLabel(context) : label;
    }
}
