/*
 * Copies the NocAlert fields that the notification code reads. The first constructor pulls them
 * from an alert and the second takes them directly. notifyNocAlert filters on status and priority,
 * and NocAlertNotification builds its text from the rest.
 */
package com.zallenia.zallenia.services.notifications;

import com.zallenia.zallenia.models.json.zensaVex.NocAlert;

public class NocAlertData {

    private final String message;
    private final String uuid;
    private final NocAlert.PriorityLevel priorityLevel;
    /**
     * notifyNocAlert calls equals on the status, so a null status throws there.
     */
    private final NocAlert.Status status;
    private final String alertName;
    private final String friendlyName;

    public NocAlertData(NocAlert alert) {
        // This argument order (uuid, priority, message, name, friendly name, status) must match
        // the second constructor's parameters.
        this(alert.getUuid(), alert.getPriorityLevel(), alert.getMessage(), alert.getAlertName(),
                alert.getAlertNameInUserFriendlyFormat(), alert.getStatus());
    }

    public NocAlertData(String uuid, NocAlert.PriorityLevel priorityLevel, String message, String alertName,
                        String friendlyName, NocAlert.Status status) {
        this.uuid = uuid;
        this.priorityLevel = priorityLevel;
        this.message = message;
        this.alertName = alertName;
        this.friendlyName = friendlyName;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public String getUuid() {
        return uuid;
    }

    public NocAlert.PriorityLevel getPriorityLevel() {
        return priorityLevel;
    }

    public NocAlert.Status getStatus() {
        return status;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
