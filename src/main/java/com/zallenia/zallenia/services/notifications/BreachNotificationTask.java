package com.zallenia.zallenia.services.notifications;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A breach notification: the model name over its description, the device as subtext. */
public class BreachNotificationTask extends NotificationBase {

    private final BreachNotificationData breach;

    public BreachNotificationTask(BreachNotificationData data) {
        super(data.getUid(), data.getTitle(), data.getName(), data.getSubtext());
        this.breach = data;
    }

    @Override
    @Nullable
    public String getIdentifier() {
        return "breach:" + breach.getBreachId();
    }

    @Override
    @Nullable
    public String getBigText() {
        return getDescription();
    }

    @Override
    @NotNull
    public ZalleniaEventSubject getSubject() {
        return new ZalleniaEventSubject(NotifiableEventType.BREACH, breach.getBreachId());
    }

    @Override
    @Nullable
    public Float getThreatScore() {
        return (float) breach.getThreatScore();
    }
}
