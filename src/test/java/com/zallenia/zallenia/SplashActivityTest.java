package com.zallenia.zallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;


import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;
import com.zallenia.zallenia.base.ZalleniaApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With a stored connection and passcode the splash screen opens the lock screen and hands on the notification. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The intent the splash screen starts after launch with a stored session and passcode. */
    private static Intent lockScreenAfter(Intent launch) throws InterruptedException {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(s -> {
            s.connectionType = ConnectorType.DEMO;
            s.showAsset = "demo";
            s.locale = "1357";
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void storedSessionGoesToTheLockScreen() throws Exception {
        Intent next = lockScreenAfter(new Intent().putExtra("NOTIFY_UID", "uid-3").putExtra("NOTIFICATION_SUMMARY", "2 new alerts"));
        assertEquals("uid-3", next.getStringExtra("NOTIFY_UID"));
        assertEquals("2 new alerts", next.getStringExtra("NOTIFICATION_SUMMARY"));
    }

    @Test
    public void tappedAppLinkOpensTheAppAndIsHandedOn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/applink?emailCampaign=c42"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);
        assertEquals(link.getData(), lockScreenAfter(link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).getData());
    }
}
