// Stand-in for MailCore's com.libmailcore.IMAPMessage (MailCore is not served by a registry): a message listed by
// the fetch-messages operation, its UID and header.
package com.libmailcore;

public class IMAPMessage {
    private final long uid;
    private final MessageHeader header;

    IMAPMessage(long uid, MessageHeader header) {
        this.uid = uid;
        this.header = header;
    }

    public long uid() {
        return uid;
    }

    public MessageHeader header() {
        return header;
    }
}
