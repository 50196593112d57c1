package com.zallenia.zallenia.auth;

import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.lastColour;
import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.openScanner;
import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zallenia.zallenia.PinActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.RegistrationDetails;

import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;

import info.androidhive.barcode.BarcodeReader;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scanned mailbox registration passes the IMAP checks against a real IMAP server (GreenMail). */
@RunWith(RobolectricTestRunner.class)
public class ImapRegistrationFlowTest {
    private GreenMail greenMail;

    @After
    public void stop() {
        greenMail.stop();
    }

    @Test
    public void mailboxRegistrationPassesTheImapChecks() throws Exception {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort());
        greenMail.start();
        greenMail.setUser("alerts@example.test", "alerts@example.test", "mail-secret");
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(s -> s.locale = null);

        // the registration code as the appliance encodes it: password and expiry under the app key
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        RegistrationDetails details = new RegistrationDetails();
        details.emailServer = "127.0.0.1";
        details.emailServerIMAPPort = greenMail.getImap().getPort();
        details.emailServerSSL = false;
        details.emailServerTLS = false;
        details.username = "alerts@example.test";
        details.emailServerEmailAddress = "alerts@example.test";
        details.encryptionIV = Base64.getEncoder().encodeToString(iv);
        details.password = encrypt("mail-secret", iv);
        details.emailServerPassword = details.password;
        details.validUntil = encrypt(String.valueOf(System.currentTimeMillis() / 1000 + 3600), iv);
        details.serverUUID = "server-imap";
        details.deviceUUID = "device-imap";

        AuthenticationActivity scanner = openScanner();
        ((BarcodeReader) scanner.getSupportFragmentManager().findFragmentById(R.id.barcode_fragment))
                .scanned(new Gson().toJson(details));
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent toChecks = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AuthCheckActivity.class.getName(), toChecks.getComponent().getClassName());

        AuthCheckActivity checks = Robolectric.buildActivity(AuthCheckActivity.class, toChecks).setup().get();
        waitFor(() -> checks.adapter.getCount() == 7 && "green".equals(lastColour(checks)) || "red".equals(lastColour(checks)));
        assertEquals("green", lastColour(checks));
        shadowOf(checks).clickMenuItem(R.id.action_next);
        assertEquals(PinActivity.class.getName(), shadowOf(checks).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ConnectorType.IMAP, GlobalAppState.getInstance().copyState().connectionType);
    }

    private static String encrypt(String text, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(GlobalAppState.getPrivateKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
