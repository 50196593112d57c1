// Stand-in for MailCore's com.libmailcore.IMAPFetchMessagesOperation (MailCore is not served by a registry): lists
// the messages of a folder whose UIDs are in a set, with their UIDs and headers (subject, date), through Jakarta
// Mail, in UID order.
package com.libmailcore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import jakarta.mail.FetchProfile;
import jakarta.mail.Message;
import jakarta.mail.UIDFolder;

import org.eclipse.angus.mail.imap.IMAPFolder;

public class IMAPFetchMessagesOperation extends IMAPOperation {
    private final String folder;
    private final IndexSet uids;
    private List<IMAPMessage> messages;

    IMAPFetchMessagesOperation(IMAPSession session, String folder, IndexSet uids) {
        super(session);
        this.folder = folder;
        this.uids = uids;
    }

    @Override
    void perform() throws Exception {
        IMAPFolder imapFolder = session.folder(folder);
        imapFolder.open(IMAPFolder.READ_ONLY);
        try {
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            profile.add(FetchProfile.Item.ENVELOPE);
            TreeMap<Long, IMAPMessage> found = new TreeMap<>();
            for (Range range : uids.ranges) {
                long last = range.last() == Long.MAX_VALUE ? UIDFolder.LASTUID : range.last();
                Message[] listed = imapFolder.getMessagesByUID(range.location, last);
                imapFolder.fetch(listed, profile);
                for (Message message : listed) {
                    if (message == null) {
                        continue;
                    }
                    long uid = imapFolder.getUID(message);
                    // "n:*" also names the newest message when every UID is below n: keep only UIDs in the set.
                    if (uids.containsIndex(uid)) {
                        Date date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
                        found.put(uid, new IMAPMessage(uid, new MessageHeader(message.getSubject(), date)));
                    }
                }
            }
            messages = new ArrayList<>(found.values());
        } finally {
            imapFolder.close(false);
        }
    }

    public List<IMAPMessage> messages() {
        return messages;
    }
}
