/*
 * Holds one incident event for the dispatcher and IncidentNotification. A missing start or end
 * time defaults to the current time, and the end time also serves as the timestamp handed to the
 * parent.
 */
package com.zallenia.zallenia.services.notifications;

import com.zallenia.zallenia.models.json.incident.IncidentEvent;

public class IncidentNotificationData extends TimedNotificationData {

    private final String incidentId;
    /**
     * Kept on a 0–100 scale. shouldRaiseIncident compares it as is, while IncidentNotification
     * divides it by 100.
     */
    private final float threatScore;
    private final IncidentEvent.IncidentCategory category;
    private final String description;
    private final String eventId;
    private long startTime;
    private long endTime;

    public IncidentNotificationData(String uid, String incidentId, float threatScore, IncidentEvent.IncidentCategory category, String description
            , String eventId, Long incidentStartTime, Long incidentEndTime) {
        // Each currentTimeMillis call is separate, so when both times are null the two defaults
        // can differ by a few milliseconds.
        super(uid, incidentEndTime == null ? System.currentTimeMillis() : incidentEndTime);

        // The start time is the one IncidentNotification formats for display.
        this.startTime = incidentStartTime == null ? System.currentTimeMillis() : incidentStartTime;
        this.endTime = incidentEndTime == null ? System.currentTimeMillis() : incidentEndTime;

        this.incidentId = incidentId;
        this.threatScore = threatScore;
        this.category = category;
        this.description = description;
        this.eventId = eventId;
    }

    public float getThreatScore() {
        return threatScore;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public IncidentEvent.IncidentCategory getCategory() { return category; }

    public String getEventId() {
        return eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescription() {
        return description;
    }
}
