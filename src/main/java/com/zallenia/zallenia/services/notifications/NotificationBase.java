package com.zallenia.zallenia.services.notifications;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

/**
 * A payload with its texts fixed at construction. Subclasses name the group and the subject, and
 * add the expanded text and the score where they have them.
 */
public abstract class NotificationBase implements NotificationPayload {

    @Nullable private final String uid;
    private final String title;
    private final String description;
    private final String subtext;

    protected NotificationBase(@Nullable String uid, String title, String description, String subtext) {
        this.uid = uid;
        this.title = title;
        this.description = description;
        this.subtext = subtext;
    }

    @Override
    @Nullable
    public String getUid() {
        return uid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getSubtext() {
        return subtext;
    }

    @Override
    @Nullable
    public String getBigText() {
        return null;
    }

    @Override
    @Nullable
    public Float getThreatScore() {
        return null;
    }

    @Override
    @Nullable
    public Bundle getExtras() {
        return null;
    }
}
