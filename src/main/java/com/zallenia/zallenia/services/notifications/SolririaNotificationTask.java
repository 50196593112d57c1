package com.zallenia.zallenia.services.notifications;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An antigena action notification: the related model name (or, without one, the action's type and
 * id) over the action's message, the device as subtext.
 */
public class SolririaNotificationTask extends NotificationBase {

    private final SolririaNotificationData solriria;

    public SolririaNotificationTask(Context context, SolririaNotificationData data) {
        super(data.getUid(), buildTitle(context, data), data.getName(), data.getSubtext());
        this.solriria = data;
    }

    private static String buildTitle(Context context, SolririaNotificationData data) {
        return data.getTitle().isEmpty() ? data.getIdentifier().toUniqueUserString(context) : data.getTitle();
    }

    @Override
    @Nullable
    public String getIdentifier() {
        return "solriria:" + solriria.getIdentifier().toUniqueString();
    }

    @Override
    @Nullable
    public String getBigText() {
        return getDescription();
    }

    @Override
    @NotNull
    public ZalleniaEventSubject getSubject() {
        return new ZalleniaEventSubject(solriria.getIdentifier());
    }

    @Override
    @Nullable
    public Float getThreatScore() {
        return (float) solriria.getThreatScore();
    }
}
