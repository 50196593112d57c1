package com.zallenia.zallenia.services.notifications;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

/**
 * What one posted notification shows, and the event it opens. The identifier becomes the
 * notification group; the uid is the event's uid and the history row's key.
 */
public interface NotificationPayload {

    @Nullable
    String getUid();

    String getTitle();

    String getDescription();

    String getSubtext();

    @Nullable
    String getBigText();

    @Nullable
    String getIdentifier();

    @Nullable
    ZalleniaEventSubject getSubject();

    @Nullable
    Float getThreatScore();

    @Nullable
    Bundle getExtras();
}
