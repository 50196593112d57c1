package app.imap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cyrolia.SolririaState;
import callbacks.ResultCallback;
import errors.ApiError;
import app.solriria.BreachManager;
import app.zensavex.IrisTestSession;
import app.state.GlobalAppState;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.RegistrationDetails;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import solriria.BreachStore;

/** On start the app reads a registered mailbox: the IMAP connector stores the signed breach it finds there. */
@RunWith(RobolectricTestRunner.class)
public class ImapMailboxTest {
    // A recent time: the connector prunes breaches older than the kept time range after each run.
    private static final String BREACH = "{\"pbid\":7101,\"time\":" + System.currentTimeMillis() + ",\"score\":0.8,"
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
        MainActivity main = startOnInbox();
        // the Alerts page shows it with its refresh spinner stopped: the sync job, not a request, reads the mailbox
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    /** Online, an event selected in the app flags its message on the mail server, and a breach's acknowledgement ends. */
    @Test
    public void whileOnlineASelectedEventIsFlaggedOnTheServerAndABreachAcknowledged() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        startOnInbox();
        StoredMessage stored = greenMail.getManagers().getImapHostManager()
                .getInbox(greenMail.getUserManager().getUser("alerts@example.test")).getMessages().get(0);
        AppServices.getUserSession().getMessageManager().onEventSelected(String.valueOf(stored.getUid()), SolririaState.CLEARED);
        IrisTestSession.await(() -> stored.getFlags().contains(Flags.Flag.FLAGGED));
        assertTrue(stored.getFlags().contains(Flags.Flag.FLAGGED));

        AtomicBoolean acknowledged = new AtomicBoolean();
        AppServices.getUserSession().setBreachesAcknowledged(true, new long[]{7101}, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                acknowledged.set(true);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        IrisTestSession.await(acknowledged::get);
        assertTrue(acknowledged.get() && BreachStore.getBreach(7101L).acknowledged);
    }

    /** A registered mailbox holding one signed breach, read by the main screen opened from the launcher. */
    private MainActivity startOnInbox() throws Exception {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        int port = greenMail.getImap().getPort();

        ZalleniaApplication.awaitInitialization();
        // the account as the registration code gives it: the password under the app key
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                GlobalAppState.getPrivateKey().getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        RegistrationDetails details = new RegistrationDetails();
        details.serverUUID = "server-uuid-2";
        details.emailServer = "127.0.0.1";
        details.emailServerIMAPPort = port;
        details.emailServerSSL = false;
        details.emailServerTLS = false;
        details.emailServerEmailAddress = "alerts@example.test";
        details.encryptionIV = Base64.getEncoder().encodeToString(iv);
        details.emailServerPassword = Base64.getEncoder().encodeToString(
                cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8)));
        // a fresh start after registration: the main screen has not fetched yet
        GlobalAppState.getInstance().update(state -> {
            state.applyImapRegistration(details);
            state.locale = "1357";
            state.startupRefreshDone = false;
        });
        BreachManager manager = AppServices.getUserSession();

        GreenMailUser user = greenMail.setUser("alerts@example.test", "alerts@example.test", "secret");
        MimeMessage message = new MimeMessage((jakarta.mail.Session) null);
        message.setSubject(manager.breachStore.generateMac(BREACH));
        message.setText(BREACH);
        message.setSentDate(new Date());
        user.deliver(message);

        // the launcher's splash screen hands on to the lock screen, unlocked the main screen's start reads the mailbox
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) lock.findViewById(R.id.lock_edit_input)).setText("1357");
        lock.findViewById(R.id.button_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(lock).getNextStartedActivity()).setup().get();
        long deadline = System.currentTimeMillis() + 15000;
        while (BreachStore.getIdByPbid(7101L) < 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(BreachStore.getIdByPbid(7101L) > 0);
        return main;
    }
}
