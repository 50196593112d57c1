package com.zallenia.zallenia.utilities;

import java.util.Date;

/**
 * One event message as it arrives by mail (or from the demo assets): the subject carries the MAC
 * of the payload, which BreachEventParser checks before it handles the payload.
 */
public class SignedMessage {
    public final String subject;
    public final String payload;
    public final Date date;
    public final String uid;

    public SignedMessage(String subject, String payload, Date date, String uid) {
        this.subject = subject;
        this.payload = payload;
        this.date = date;
        this.uid = uid;
    }

    public boolean isValid() {
        return subject != null && payload != null && date != null && uid != null;
    }
}
