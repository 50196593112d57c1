package com.zallenia.zallenia.services.notifications;

import org.jetbrains.annotations.Nullable;

/** The uid of the event a notification is raised for, and the time of that event. */
public class TimedNotificationData {

    @Nullable private final String uid;
    private final long timestamp;

    public TimedNotificationData(@Nullable String uid, long timestamp) {
        this.uid = uid;
        this.timestamp = timestamp;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
