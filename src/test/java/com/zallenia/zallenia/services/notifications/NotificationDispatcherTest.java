package com.zallenia.zallenia.services.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zallenia.zallenia.LockActivity;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;
import solriria.NotificationStore;

/** Breach events become system notifications, history rows and, on a tap, the subject's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class NotificationDispatcherTest {
    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ZalleniaApplication.awaitInitialization();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // breaches notify from a score of 50%
        GlobalAppState.getInstance().update(state -> state.refreshSeconds = 50);
    }

    private static BreachNotificationData breach(long pbid, double score) {
        return new BreachNotificationData(pbid, "uid-" + pbid, "Device / Anomalous Connection", score,
                "laptop-1", "A connection to a rare endpoint", System.currentTimeMillis(), null);
    }

    private Notification posted() {
        for (Notification n : notifications.getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) return n;
        }
        return null;
    }

    @Test
    public void breachAboveThresholdIsPostedAndRecorded() throws Exception {
        NotificationDispatcher.getInstance().notifyBreach(context, breach(7, 0.9));

        Notification n = posted();
        assertNotNull(n);
        assertEquals("Device / Anomalous Connection", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(NotificationStore.getInstance().isBreachAware(7));

        NotificationsHistoryFilterSettings filter = AppServices.getFiltersManager()
                .getPersistentFilterSettings(NotificationsHistoryFilterSettings.class);
        // the history is read off the main thread, as its screen's view model does
        Supplier<List<NotificationEntity>> read = () -> AppServices.getRoomDb().getRiskDao().getHistory(filter, null, 10, 0);
        await(() -> !CompletableFuture.supplyAsync(read).join().isEmpty());
        List<NotificationEntity> history = CompletableFuture.supplyAsync(read).join();
        assertEquals("uid-7", history.get(0).getEventUUID());
        ZalleniaEventSubject subject = history.get(0).getEventSubjectOrThrow();
        assertEquals(NotifiableEventType.BREACH, subject.getEventType());
        assertEquals(7, subject.getId());
    }

    @Test
    public void breachUnderThresholdPostsNothingAndIsNotReconsidered() {
        NotificationDispatcher.getInstance().notifyBreach(context, breach(8, 0.2));

        assertEquals(0, notifications.size());
        assertTrue(NotificationStore.getInstance().isBreachAware(8));
    }

    @Test
    public void incidentShowsItsScoreOutOfAHundred() {
        NotificationDispatcher.getInstance().notifyIncident(context, new IncidentNotificationData(null, "group-1",
                85.4f, IncidentEvent.IncidentCategory.CRITICAL, "Unusual SaaS activity", "event-1", 1000L, 2000L));

        assertEquals("85%: Unusual SaaS activity", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOpensTheSubjectThroughSplashAndLock() throws Exception {
        // a stored demo connection and passcode, as the sign-in leaves them
        GlobalAppState.getInstance().update(state -> {
            state.connectionType = ConnectorType.DEMO;
            state.showAsset = "demo";
            state.locale = "1357";
        });
        NotificationDispatcher.getInstance().notifyBreach(context, breach(9, 0.9));

        posted().contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent lock = shadowOf(splash).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        ZalleniaEventSubject subject = lock.getParcelableExtra("NOTIFY_SUBJECT");
        assertEquals(NotifiableEventType.BREACH, subject.getEventType());
        assertEquals(9, subject.getId());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
