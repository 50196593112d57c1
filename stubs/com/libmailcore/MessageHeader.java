// Stand-in for MailCore's com.libmailcore.MessageHeader (MailCore is not served by a registry): the header fields of
// a fetched message.
package com.libmailcore;

import java.util.Date;

public class MessageHeader {
    private final String subject;
    private final Date date;

    MessageHeader(String subject, Date date) {
        this.subject = subject;
        this.date = date;
    }

    public String subject() {
        return subject;
    }

    public Date date() {
        return date;
    }
}
