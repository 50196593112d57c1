// Stand-in for MailCore's com.libmailcore.IMAPFolderInfoOperation (MailCore is not served by a registry): reads a
// folder's UIDVALIDITY through Jakarta Mail.
package com.libmailcore;

import org.eclipse.angus.mail.imap.IMAPFolder;

public class IMAPFolderInfoOperation extends IMAPOperation {
    private final String folder;
    private IMAPFolderInfo info;

    IMAPFolderInfoOperation(IMAPSession session, String folder) {
        super(session);
        this.folder = folder;
    }

    @Override
    void perform() throws Exception {
        IMAPFolder imapFolder = session.folder(folder);
        info = new IMAPFolderInfo(imapFolder.getUIDValidity());
    }

    public IMAPFolderInfo info() {
        return info;
    }
}
