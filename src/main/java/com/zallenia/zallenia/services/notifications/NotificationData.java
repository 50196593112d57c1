package com.zallenia.zallenia.services.notifications;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A scored event with the title and subtext its notification shows. */
public class NotificationData extends TimedNotificationData implements ThreatScorable {

    @NotNull private final String title;
    private final double threatScore;
    @NotNull private final String subtext;

    public NotificationData(@Nullable String uid, @NotNull String title, double threatScore,
                            @NotNull String subtext, long timestamp) {
        super(uid, timestamp);
        this.title = title;
        this.threatScore = threatScore;
        this.subtext = subtext;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public double getThreatScore() {
        return threatScore;
    }

    @NotNull
    public String getSubtext() {
        return subtext;
    }
}
