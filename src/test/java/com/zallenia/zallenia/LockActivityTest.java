package com.zallenia.zallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.textfield.TextInputLayout;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.main.MainActivity;

import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import settings.SettingsFragment;
import settings.SettingsJobsTest;

/** Unlocking with the stored passcode, and changing the passcode from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Before
    public void storeDemoSessionWithPasscode() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(s -> {
            s.connectionType = ConnectorType.DEMO;
            s.showAsset = "demo";
            s.locale = "1357";
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrongPasscodeIsRefusedAndTheStoredOneUnlocksWithTheNotificationExtras() {
        Intent fromNotification = new Intent().putExtra("NOTIFY_UID", "uid-7")
                .setData(Uri.parse("zallenia://breach/7"));
        LockActivity lock = SettingsJobsTest.startIn(LockActivity.class, AppCompatDelegate.MODE_NIGHT_NO, fromNotification);
        // Unlock is a filled button, as on the passcode and password screens
        assertNotNull(lock.findViewById(R.id.btn_progress_container).getBackground());
        // the logo and the divider show on the light theme's page
        int page = MaterialColors.getColor(lock, android.R.attr.colorBackground, 0);
        for (View shown : new View[]{lock.findViewById(R.id.iv_dt_logo), lock.findViewById(R.id.divider_1)}) {
            assertTrue(ColorUtils.calculateContrast(SettingsJobsTest.drawnPixel(shown, page, shown.getWidth() / 2, shown.getHeight() / 2), page) >= 3);
        }
        EditText passcode = lock.findViewById(R.id.lock_edit_input);
        passcode.setText("0000");
        lock.findViewById(R.id.button_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals(lock.getString(R.string.unlock_badPasscode),
                String.valueOf(((TextInputLayout) lock.findViewById(R.id.lock_edit)).getError()));

        passcode.setText("1357");
        lock.findViewById(R.id.button_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("uid-7", next.getStringExtra("NOTIFY_UID"));
        assertEquals("zallenia://breach/7", next.getStringExtra("URI_DATA"));
    }

    /** The focused passcode field's label, underline and cursor read on the field (dark theme, the app's default). */
    @Test
    public void focusedPasscodeFieldReadsOnItsFill() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent()).setup().get();
        TextInputLayout field = lock.findViewById(R.id.lock_edit);
        field.getEditText().requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        int fill = ColorUtils.compositeColors(field.getBoxBackgroundColor(), MaterialColors.getColor(lock, android.R.attr.colorBackground, 0));
        for (int shown : new int[]{field.getHintTextColor().getDefaultColor(), field.getBoxStrokeColor(), field.getCursorColor().getDefaultColor()}) {
            assertTrue(ColorUtils.calculateContrast(shown, fill) >= 3);
        }
    }

    @Test
    public void settingsChangesThePasscodeOnlyWithTheCurrentOne() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsFragment.newInstance()).commitNow();
        host.findViewById(R.id.btn_set_code).performClick();
        Intent toPin = shadowOf(host).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), toPin.getComponent().getClassName());

        PinActivity pin = Robolectric.buildActivity(PinActivity.class, toPin).setup().get();
        // a passcode is stored: the screen is titled for changing it
        assertEquals(pin.getString(R.string.settings_change_passcode), ((TextView) pin.findViewById(R.id.pin_new_pin)).getText().toString());
        changePasscode(pin, "9999", "2468");
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertEquals("1357", GlobalAppState.getInstance().copyState().locale);

        changePasscode(pin, "1357", "2468");
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2468", GlobalAppState.getInstance().copyState().locale);
    }

    private static void changePasscode(PinActivity pin, String current, String next) {
        ((EditText) pin.findViewById(R.id.edit_old)).setText(current);
        ((EditText) pin.findViewById(R.id.edit_new)).setText(next);
        ((EditText) pin.findViewById(R.id.edit_confirm)).setText(next);
        pin.findViewById(R.id.pin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
