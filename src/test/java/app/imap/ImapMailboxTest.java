package app.imap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;

import jakarta.mail.internet.MimeMessage;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solriria.BreachStore;

/** The IMAP connector reads a signed breach from the mailbox and stores it. */
@RunWith(RobolectricTestRunner.class)
public class ImapMailboxTest {
    private static final String BREACH = "{\"pbid\":7101,\"time\":1700000000000,\"score\":0.8,"
            + "\"model\":{\"now\":{\"uuid\":\"m-2\",\"name\":\"Mail::Model\"}},"
            + "\"device\":{\"did\":12,\"hostname\":\"host-12\"}}";

    private GreenMail greenMail;

    @After
    public void stop() {
        if (greenMail != null) {
            greenMail.stop();
        }
    }

    @Test
    public void storesBreachReadFromInbox() throws Exception {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        int port = greenMail.getImap().getPort();

        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.serverUuid = "server-uuid-2";
            state.emailServer = "127.0.0.1";
            state.emailServerImapPort = port;
            state.emailAddress = "alerts@example.test";
            state.connectionType = ConnectorType.IMAP;
        });
        BreachManager manager = AppServices.getUserSession();

        GreenMailUser user = greenMail.setUser("alerts@example.test", "alerts@example.test", "secret");
        MimeMessage message = new MimeMessage((jakarta.mail.Session) null);
        message.setSubject(manager.breachStore.generateMac(BREACH));
        message.setText(BREACH);
        message.setSentDate(new Date());
        user.deliver(message);

        manager.setConnectorType(ConnectorType.IMAP);
        manager.getMessageManager().setAutoRefresh(false);
        long deadline = System.currentTimeMillis() + 15000;
        while (!BreachStore.hasBreaches() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(BreachStore.hasBreaches());
    }
}
