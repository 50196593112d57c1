// Stand-in for MailCore's com.libmailcore.IMAPCapabilityOperation (MailCore is not served by a registry): reads the
// capabilities the server advertises before login (the login mechanisms) and after it, through Jakarta Mail.
// capabilities() holds the number of each capability that the callers test: 7 = IDLE, 27 = login with the plain
// username and password the session holds (AUTH=PLAIN advertised, or the LOGIN command not LOGINDISABLED).
package com.libmailcore;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class IMAPCapabilityOperation extends IMAPOperation {
    static final long IDLE = 7L;
    static final long PASSWORD_LOGIN = 27L;

    private IndexSet capabilities;

    IMAPCapabilityOperation(IMAPSession session) {
        super(session);
    }

    @Override
    void perform() throws Exception {
        IndexSet found = new IndexSet();
        Set<String> names = new HashSet<>();
        for (String name : session.capabilities()) {
            names.add(name.toUpperCase(Locale.ROOT));
        }
        if (names.contains("IDLE")) {
            found.addIndex(IDLE);
        }
        if (names.contains("AUTH=PLAIN") || !names.contains("LOGINDISABLED")) {
            found.addIndex(PASSWORD_LOGIN);
        }
        capabilities = found;
    }

    public IndexSet capabilities() {
        return capabilities;
    }
}
