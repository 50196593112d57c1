package com.zallenia.zallenia.auth;

import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.lastColour;
import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.openScanner;
import static com.zallenia.zallenia.auth.AuthWelcomeDemoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.zallenia.zallenia.PinActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.models.json.RegistrationDetails;
import com.zallenia.zallenia.models.response.RegistrationSuccess;

import app.api.request.IrisMessageManager;
import app.cyrolia.ConnectorType;
import app.state.AppState;
import app.state.GlobalAppState;

import data.fetch.PendingResult;

import info.androidhive.barcode.BarcodeReader;

import iris.IrisStandIn;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration with the appliance stand-in: scanned code, password step, connection checks, passcode. */
@RunWith(RobolectricTestRunner.class)
public class IrisRegistrationFlowTest {
    private IrisStandIn standIn;
    private RegistrationDetails details;

    @Before
    public void startStandIn() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(s -> s.locale = null);
        standIn = new IrisStandIn(Paths.get(IrisStandIn.DEFAULT_SEED));
        int port = standIn.start(0);
        standIn.trustInThisJvm();
        details = new RegistrationDetails();
        details.irisServerUrl = "127.0.0.1:" + port;
        details.username = "analyst";
        details.registrationKey = standIn.getRegistrationKey();
        details.deviceUUID = "device-1";
        details.serverUUID = "server-1";
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void registersThroughPasswordAndChecksThenAsksForPasscode() throws Exception {
        AuthCheckActivity checks = passChecks();
        shadowOf(checks).clickMenuItem(R.id.action_next);
        assertEquals(PinActivity.class.getName(), shadowOf(checks).getNextStartedActivity().getComponent().getClassName());

        AppState state = GlobalAppState.getInstance().copyState();
        assertEquals(ConnectorType.IRIS, state.connectionType);
        assertNotNull(state.sessionToken);
        assertNotNull(state.secondaryToken);
        assertTrue(state.deviceKey.length > 0);
        // the links the app shares point at the name the appliance reports
        assertEquals("appliance.standin.test", GlobalAppState.getInstance().getBaseUrl());
        // a signed call works with what the registration stored
        PendingResult<?> ptns = IrisMessageManager.getInstance().getPtns(null, null);
        waitFor(ptns::isCompleted);
        assertTrue(String.valueOf(ptns.getError()), ptns.isSuccess());
    }

    /** A success reply that says registered false fails the step with the login's own message, and keeps no connection. */
    @Test
    public void refusedRegistrationFailsItsStep() throws Exception {
        AuthCheckActivity checks = passChecks();
        RegistrationSuccess refused = new RegistrationSuccess();
        refused.accessToken = "token";
        refused.encryptedRegistrationDetails = Base64.encodeToString(AppState.encryptAes("{\"registered\":false}",
                Base64.decode(details.registrationKey, Base64.NO_WRAP), new byte[16]), Base64.NO_WRAP);
        String failMessage = checks.getString(R.string.authcheck_iris_failAuth);
        new RegistrationCallback(new IrisRegistrationTask(checks), failMessage, IrisMessageManager.getInstance()).onSuccess(refused);
        waitFor(() -> "red".equals(lastColour(checks)));
        assertEquals(failMessage, ((Map<?, ?>) checks.adapter.getItem(checks.adapter.getCount() - 1)).get("message"));
        assertEquals(ConnectorType.INVALID, GlobalAppState.getInstance().copyState().connectionType);
    }

    @Test
    public void wrongPasswordShowsItsError() throws Exception {
        // a user taps, so the screen is in touch mode and clearing the field's focus moves it nowhere
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PasswordAuthenticationActivity password = scanAndOpenPasswordStep();
        password.editPass.setText("not-the-password");
        password.btnLogin.performClick();
        waitFor(() -> password.editLayout.getError() != null);
        assertEquals(password.getString(R.string.unlock_authfail), password.editLayout.getError().toString());
        assertNull(shadowOf(password).getNextStartedActivity());
    }

    @Test
    public void unreachableServerFailsTheConnectionCheck() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        details.irisServerUrl = "127.0.0.1:" + closedPort;
        details.password = "standin-password";
        Intent intent = new Intent().putExtra("auth_registration_details", new Gson().toJson(details));
        AuthCheckActivity checks = Robolectric.buildActivity(AuthCheckActivity.class, intent).setup().get();
        waitFor(() -> "red".equals(lastColour(checks)));
        assertEquals(4, checks.adapter.getCount());
        assertTrue(String.valueOf(((java.util.Map<?, ?>) checks.adapter.getItem(3)).get("message")).contains(String.valueOf(closedPort)));
    }

    /** Scans the code, signs in with the right password and waits until every check has passed. */
    private AuthCheckActivity passChecks() throws Exception {
        PasswordAuthenticationActivity password = scanAndOpenPasswordStep();
        password.editPass.setText("standin-password");
        password.btnLogin.performClick();
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);

        AuthCheckActivity checks = Robolectric.buildActivity(AuthCheckActivity.class,
                shadowOf(password).getNextStartedActivity()).setup().get();
        waitFor(() -> checks.adapter.getCount() == 6 || "red".equals(lastColour(checks)));
        waitFor(() -> "green".equals(lastColour(checks)));
        return checks;
    }

    private PasswordAuthenticationActivity scanAndOpenPasswordStep() throws Exception {
        AuthenticationActivity scanner = openScanner();
        BarcodeReader reader = (BarcodeReader) scanner.getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
        reader.scanned(new Gson().toJson(details));
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PasswordAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PasswordAuthenticationActivity.class, next).setup().get();
    }
}
