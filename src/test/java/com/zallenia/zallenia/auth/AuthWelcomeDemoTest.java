package com.zallenia.zallenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.zallenia.zallenia.PinActivity;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;

import app.cyrolia.ConnectorType;
import app.state.AppState;
import app.state.GlobalAppState;
import info.androidhive.barcode.BarcodeReader;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import settings.SettingsJobsTest;

/** The welcome screen's demo runs the connection checks, asks for a passcode and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthWelcomeDemoTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void demoFromWelcomeSetsPasscodeAndReachesMain() throws Exception {
        // the welcome screen's logo shows on the light theme's page too
        ZalleniaApplication.awaitInitialization();
        AuthWelcomeActivity light = SettingsJobsTest.startIn(AuthWelcomeActivity.class, AppCompatDelegate.MODE_NIGHT_NO, new Intent());
        ViewGroup welcome = (ViewGroup) ((ViewGroup) light.findViewById(android.R.id.content)).getChildAt(0);
        View logo = welcome.getChildAt(0);
        int page = MaterialColors.getColor(welcome, android.R.attr.colorBackground, 0);
        assertTrue(ColorUtils.calculateContrast(SettingsJobsTest.drawnPixel(logo, page, logo.getWidth() / 2, logo.getHeight() / 2), page) >= 3);

        MainActivity main = tryTheDemo();
        AppState state = GlobalAppState.getInstance().copyState();
        assertEquals(ConnectorType.DEMO, state.connectionType);
        assertEquals("demo", state.showAsset);
        // the demo appliance's server facts: investigations and the email module
        assertTrue(state.isInvestigationsEnabled());
        assertTrue(state.hasEmailModule());
        assertEquals("2468", state.locale);
        assertTrue(!main.isFinishing());
    }

    /** The main screen as a new user reaches it: welcome, "Try the demo", the checks, then a passcode. */
    public static MainActivity tryTheDemo() throws InterruptedException {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(s -> {
            s.locale = null;
            s.sabreTime = null;
            s.setModules(new HashMap<>());
        });
        AuthWelcomeActivity welcome = Robolectric.buildActivity(AuthWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_demo_btn).performClick();
        Intent toChecks = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AuthCheckActivity.class.getName(), toChecks.getComponent().getClassName());

        AuthCheckActivity checks = Robolectric.buildActivity(AuthCheckActivity.class, toChecks).setup().get();
        waitFor(() -> checks.adapter.getCount() == 5 && "green".equals(lastColour(checks)));
        shadowOf(checks).clickMenuItem(R.id.action_next);
        Intent toPin = shadowOf(checks).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), toPin.getComponent().getClassName());

        PinActivity pin = Robolectric.buildActivity(PinActivity.class, toPin).setup().get();
        ((EditText) pin.findViewById(R.id.pin_edit)).setText("2468");
        ((EditText) pin.findViewById(R.id.pin_edit_confirm)).setText("2468");
        pin.findViewById(R.id.pin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(pin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void checksCarryOnWhenTheAppReturnsFromTheBackground() throws Exception {
        ZalleniaApplication.awaitInitialization();
        AuthWelcomeActivity welcome = Robolectric.buildActivity(AuthWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_demo_btn).performClick();
        ActivityController<AuthCheckActivity> controller =
                Robolectric.buildActivity(AuthCheckActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        AuthCheckActivity checks = controller.get();
        waitFor(() -> checks.adapter.getCount() >= 2);
        // the home button: the screen stops and saves its state, then comes back without recreation
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        waitFor(() -> checks.adapter.getCount() == 5 && "green".equals(lastColour(checks)));
    }

    @Test
    public void shortOrUnequalPasscodeIsRefused() throws Exception {
        ZalleniaApplication.awaitInitialization();
        // the passcode screen as the checks leave it: connected, no passcode yet
        GlobalAppState.getInstance().update(s -> {
            s.connectionType = ConnectorType.DEMO;
            s.locale = null;
        });
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        ((EditText) pin.findViewById(R.id.pin_edit)).setText("123");
        ((EditText) pin.findViewById(R.id.pin_edit_confirm)).setText("123");
        pin.findViewById(R.id.pin_btn).performClick();
        ((EditText) pin.findViewById(R.id.pin_edit)).setText("1234");
        ((EditText) pin.findViewById(R.id.pin_edit_confirm)).setText("4321");
        pin.findViewById(R.id.pin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(pin).getNextStartedActivity());
        assertEquals(null, GlobalAppState.getInstance().copyState().locale);
    }

    @Test
    public void codeWithoutAConnectorFailsTheFirstCheck() throws Exception {
        ZalleniaApplication.awaitInitialization();
        Intent intent = new Intent().putExtra("auth_registration_details", "{\"username\":\"analyst\"}");
        AuthCheckActivity checks = Robolectric.buildActivity(AuthCheckActivity.class, intent).setup().get();
        waitFor(() -> "red".equals(lastColour(checks)));
        assertEquals(1, checks.adapter.getCount());
        assertEquals(checks.getString(R.string.authcheck_authentication_invalid_desc),
                ((Map<?, ?>) checks.adapter.getItem(0)).get("message"));
    }

    @Test
    public void codeThatIsNoRegistrationKeepsTheScannerOpen() throws Exception {
        ZalleniaApplication.awaitInitialization();
        AuthenticationActivity scanner = openScanner();
        BarcodeReader reader = (BarcodeReader) scanner.getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
        // a web address's code, not a registration
        reader.scanned("https://example.com/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    /** The scanner as the app opens it: from the welcome screen's scan button. */
    static AuthenticationActivity openScanner() {
        AuthWelcomeActivity welcome = Robolectric.buildActivity(AuthWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_scan_btn).performClick();
        return Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    static String lastColour(AuthCheckActivity checks) {
        int count = checks.adapter.getCount();
        return count == 0 ? "" : ((Map<?, ?>) checks.adapter.getItem(count - 1)).get("colour") + "";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
