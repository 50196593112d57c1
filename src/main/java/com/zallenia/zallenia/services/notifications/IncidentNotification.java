/*
 * Turns an IncidentNotificationData into the payload that NotificationDispatcher.showNotification
 * posts. Static helpers build the text for the parent because they run before super returns. The
 * data is then kept for the identifier, big text, subject and score getters.
 */
package com.zallenia.zallenia.services.notifications;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.state.AppState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IncidentNotification extends NotificationBase {

    private IncidentNotificationData incident;

    public IncidentNotification(IncidentNotificationData data) {
        super(data.getUid(), buildMessage(data), buildSubtext(data), formatTimestamp(data));
        this.incident = data;
    }

    private static String formatTimestamp (IncidentNotificationData data) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared across threads.
        // It formats the start time, not the end time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(data.getStartTime());
    }

    private static String buildMessage (IncidentNotificationData data) {
        // The score is on a 0–100 scale here; toRoundedInt takes a 0–1 fraction, so 85.4 gives 85.
        return AppState.toRoundedInt(data.getThreatScore() / 100) + "%: " + data.getDescription();
    }

    private static String buildSubtext (IncidentNotificationData data) {
        return "";
    }

    @Override
    @Nullable
    public String getIdentifier() {
        // showNotification passes this as the group key, so notifications for the same event id
        // share one group.
        return "incident:" + incident.getEventId();
    }

    @Override
    @Nullable
    public String getBigText() {
        return incident.getDescription();
    }

    @Override
    @NotNull
    public ZalleniaEventSubject getSubject() {
        return ZalleniaEventSubject.forIncidentEvent(incident.getIncidentId());
    }

    @Override
    @Nullable
    public Float getThreatScore() {
        // Returned as a fraction, so 85.4 gives about 0.854.
        return incident.getThreatScore() / 100;
    }
}
