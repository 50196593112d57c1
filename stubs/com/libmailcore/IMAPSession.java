// Stand-in for MailCore's com.libmailcore.IMAPSession (MailCore is not served by a registry): an IMAP account whose
// operations do real IMAP by handing on to Jakarta Mail (Angus Mail). Operations run one at a time on the session's
// worker thread over one logged-in store; callbacks are told on the main thread.
// Connection types: 1 = clear, 2 = STARTTLS (required), 4 = TLS.
package com.libmailcore;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.UIDFolder;

import org.eclipse.angus.mail.imap.IMAPFolder;
import org.eclipse.angus.mail.imap.IMAPStore;
import org.eclipse.angus.mail.imap.protocol.IMAPProtocol;
import org.eclipse.angus.mail.util.MailLogger;

public class IMAPSession {
    public static final int ConnectionTypeClear = 1;
    public static final int ConnectionTypeStartTLS = 2;
    public static final int ConnectionTypeTLS = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String hostname;
    private int port;
    private String username;
    private String password;
    private int connectionType = ConnectionTypeClear;

    private final Set<IMAPOperation> operations = new LinkedHashSet<>();
    private ExecutorService worker;
    private IMAPStore store;

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public IMAPCapabilityOperation capabilityOperation() {
        return new IMAPCapabilityOperation(this);
    }

    public IMAPFolderInfoOperation folderInfoOperation(String folder) {
        return new IMAPFolderInfoOperation(this, folder);
    }

    /** kind says what to fetch besides the UIDs; the headers (subject, date) are always fetched. */
    public IMAPFetchMessagesOperation fetchMessagesByUIDOperation(String folder, int kind, IndexSet uids) {
        return new IMAPFetchMessagesOperation(this, folder, uids);
    }

    public IMAPFetchContentOperation fetchMessageByUIDOperation(String folder, long uid) {
        return new IMAPFetchContentOperation(this, folder, uid);
    }

    /** Succeeds at once when the folder already holds a UID above lastKnownUid, else when the server next reports. */
    public IMAPOperation idleOperation(final String folder, final long lastKnownUid) {
        return new IMAPOperation(this) {
            @Override
            void perform() throws Exception {
                IMAPFolder imapFolder = folder(folder);
                imapFolder.open(IMAPFolder.READ_ONLY);
                try {
                    long next = imapFolder.getUIDNext();
                    if (next <= 0 || next <= lastKnownUid + 1) {
                        imapFolder.idle(true);
                    }
                } finally {
                    if (imapFolder.isOpen()) {
                        imapFolder.close(false);
                    }
                }
            }
        };
    }

    /** kind: 0 adds the flags, 1 removes them, 2 sets exactly them. flags: 1 seen, 2 answered, 4 flagged, 8 deleted, 16 draft. */
    public IMAPOperation storeFlagsByUIDOperation(final String folder, final IndexSet uids, final int kind, final int flags) {
        return new IMAPOperation(this) {
            @Override
            void perform() throws Exception {
                IMAPFolder imapFolder = folder(folder);
                imapFolder.open(IMAPFolder.READ_WRITE);
                try {
                    for (Range range : uids.ranges) {
                        long last = range.last() == Long.MAX_VALUE ? UIDFolder.LASTUID : range.last();
                        Message[] messages = imapFolder.getMessagesByUID(range.location, last);
                        if (kind == 2) {
                            imapFolder.setFlags(messages, systemFlags(~flags), false);
                        }
                        imapFolder.setFlags(messages, systemFlags(flags), kind != 1);
                    }
                } finally {
                    imapFolder.close(false);
                }
            }
        };
    }

    public IMAPOperation noopOperation() {
        return new IMAPOperation(this) {
            @Override
            void perform() throws Exception {
                connectedStore();
                IMAPFolder inbox = folder("INBOX");
                inbox.doCommand(protocol -> {
                    protocol.noop();
                    return null;
                });
            }
        };
    }

    /** Cancels every operation not yet told and drops the connection (this also ends a running IDLE). */
    public void cancelAllOperations() {
        final IMAPStore closing;
        synchronized (this) {
            for (IMAPOperation operation : operations) {
                operation.cancel();
            }
            operations.clear();
            if (worker != null) {
                worker.shutdownNow();
                worker = null;
            }
            closing = store;
            store = null;
        }
        if (closing != null) {
            new Thread(() -> {
                try {
                    closing.close();
                } catch (Exception ignored) {
                    // the connection is dropped either way
                }
            }).start();
        }
    }

    synchronized void run(final IMAPOperation operation, final OperationCallback callback) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        operations.add(operation);
        worker.execute(() -> {
            MailException error = null;
            if (operation.isCancelled()) {
                return;
            }
            try {
                operation.perform();
            } catch (Exception e) {
                error = MailException.from(e);
            }
            final MailException failure = error;
            MAIN.post(() -> {
                synchronized (IMAPSession.this) {
                    operations.remove(operation);
                }
                if (operation.isCancelled() || callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.succeeded();
                } else {
                    callback.failed(failure);
                }
            });
        });
    }

    private String protocolName() {
        return connectionType == ConnectionTypeTLS ? "imaps" : "imap";
    }

    private Properties properties() {
        String prefix = "mail." + protocolName() + ".";
        Properties properties = new Properties();
        properties.setProperty(prefix + "connectiontimeout", "30000");
        properties.setProperty(prefix + "peek", "true");
        if (connectionType == ConnectionTypeStartTLS) {
            properties.setProperty(prefix + "starttls.enable", "true");
            properties.setProperty(prefix + "starttls.required", "true");
        }
        return properties;
    }

    synchronized IMAPStore connectedStore() throws Exception {
        if (store == null || !store.isConnected()) {
            IMAPStore opened = (IMAPStore) Session.getInstance(properties()).getStore(protocolName());
            opened.connect(hostname, port, username, password);
            store = opened;
        }
        return store;
    }

    IMAPFolder folder(String name) throws Exception {
        return (IMAPFolder) connectedStore().getFolder(name);
    }

    /** The capabilities the server advertises before login (login mechanisms) and after it. */
    Set<String> capabilities() throws Exception {
        Set<String> names = new LinkedHashSet<>();
        MailLogger logger = new MailLogger(IMAPSession.class, "DEBUG IMAP", false, System.out);
        IMAPProtocol probe = new IMAPProtocol(protocolName(), hostname, port, properties(),
                connectionType == ConnectionTypeTLS, logger);
        try {
            if (connectionType == ConnectionTypeStartTLS) {
                probe.startTLS();
            }
            names.addAll(probe.getCapabilities().keySet());
        } finally {
            probe.disconnect();
        }
        if (connectedStore().hasCapability("IDLE")) {
            names.add("IDLE");
        }
        return names;
    }

    private static Flags systemFlags(int flags) {
        Flags result = new Flags();
        if ((flags & 1) != 0) result.add(Flags.Flag.SEEN);
        if ((flags & 2) != 0) result.add(Flags.Flag.ANSWERED);
        if ((flags & 4) != 0) result.add(Flags.Flag.FLAGGED);
        if ((flags & 8) != 0) result.add(Flags.Flag.DELETED);
        if ((flags & 16) != 0) result.add(Flags.Flag.DRAFT);
        return result;
    }
}
