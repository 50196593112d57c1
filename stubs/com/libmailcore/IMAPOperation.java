// Stand-in for MailCore's com.libmailcore.IMAPOperation (MailCore is not served by a registry): one IMAP operation of
// the stand-in session, run through Jakarta Mail on the session's worker thread; its callback is told on the main
// thread. A cancelled operation tells nobody.
package com.libmailcore;

public abstract class IMAPOperation {
    final IMAPSession session;
    private volatile boolean cancelled;

    IMAPOperation(IMAPSession session) {
        this.session = session;
    }

    /** Does the operation's work on the session's worker thread. */
    abstract void perform() throws Exception;

    public void start(OperationCallback callback) {
        session.run(this, callback);
    }

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
