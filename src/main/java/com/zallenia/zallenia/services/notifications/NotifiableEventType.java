package com.zallenia.zallenia.services.notifications;

/**
 * The kinds of event a notification can be raised for. The names are stored as text in the
 * notification history, so they must not be renamed.
 */
public enum NotifiableEventType {
    BREACH,
    SOLRIRIA_ACTION,
    INCIDENT_EVENT,
    NOC_ALERT,
    PTN,
    AGE_NOTIFICATION
}
