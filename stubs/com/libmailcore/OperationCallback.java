// Stand-in for MailCore's com.libmailcore.OperationCallback (MailCore is not served by a registry): told on the
// main thread whether an operation of the stand-in IMAP session succeeded or failed.
package com.libmailcore;

public interface OperationCallback {
    void succeeded();

    void failed(MailException exception);
}
