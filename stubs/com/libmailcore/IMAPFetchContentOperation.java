// Stand-in for MailCore's com.libmailcore.IMAPFetchContentOperation (MailCore is not served by a registry): fetches
// the whole RFC 822 text of one message by UID through Jakarta Mail, without marking it seen.
package com.libmailcore;

import java.io.ByteArrayOutputStream;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import org.eclipse.angus.mail.imap.IMAPFolder;

public class IMAPFetchContentOperation extends IMAPOperation {
    private final String folder;
    private final long uid;
    private byte[] data;

    IMAPFetchContentOperation(IMAPSession session, String folder, long uid) {
        super(session);
        this.folder = folder;
        this.uid = uid;
    }

    @Override
    void perform() throws Exception {
        IMAPFolder imapFolder = session.folder(folder);
        imapFolder.open(IMAPFolder.READ_ONLY);
        try {
            Message message = imapFolder.getMessageByUID(uid);
            if (message == null) {
                throw new MessagingException("No message with UID " + uid);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            message.writeTo(out);
            data = out.toByteArray();
        } finally {
            imapFolder.close(false);
        }
    }

    public byte[] data() {
        return data;
    }
}
