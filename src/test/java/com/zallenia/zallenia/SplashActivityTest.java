package com.zallenia.zallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;
import app.zensavex.IrisTestSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With a stored connection and passcode the splash screen opens the lock screen and hands on the notification. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void storedSessionGoesToTheLockScreen() throws Exception {
        IrisTestSession.awaitStartup();
        GlobalAppState.getInstance().update(s -> {
            s.connectionType = ConnectorType.DEMO;
            s.showAsset = "demo";
            s.locale = "1357";
        });
        Intent launch = new Intent().putExtra("NOTIFY_UID", "uid-3").putExtra("NOTIFICATION_SUMMARY", "2 new alerts");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("uid-3", next.getStringExtra("NOTIFY_UID"));
        assertEquals("2 new alerts", next.getStringExtra("NOTIFICATION_SUMMARY"));
    }
}
