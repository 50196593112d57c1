// Stand-in for MailCore's com.libmailcore.IMAPFolderInfo (MailCore is not served by a registry): what the folder-info
// operation read of a folder.
package com.libmailcore;

public class IMAPFolderInfo {
    private final long uidValidity;

    IMAPFolderInfo(long uidValidity) {
        this.uidValidity = uidValidity;
    }

    public long uidValidity() {
        return uidValidity;
    }
}
