package com.zallenia.zallenia.models.response;

import java.util.Date;

/** A decrypted event waiting in the queue for the parser. */
public class Event {
    public final String eventJSON;
    public final String uid;
    public final Date timestamp;

    public Event(String eventJSON, String uid, Date timestamp) {
        this.eventJSON = eventJSON;
        this.uid = uid;
        this.timestamp = timestamp;
    }
}
