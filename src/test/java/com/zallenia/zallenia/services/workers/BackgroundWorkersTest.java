package com.zallenia.zallenia.services.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;
import app.sync.SyncJobs;
import solriria.BreachStore;

/** The background jobs run on WorkManager (started by the app's SyncJobs) against the app's stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZalleniaApplication.class)
public class BackgroundWorkersTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        ZalleniaApplication.awaitInitialization();
        context = RuntimeEnvironment.getApplication();
        SyncJobs.initialize();
    }

    private BreachManager demoSession() {
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        return manager;
    }

    private WorkInfo.State run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager.getInstance(context).enqueue(request);
        long end = System.currentTimeMillis() + 15000;
        WorkInfo info;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get(5, TimeUnit.SECONDS);
        } while ((info == null || !info.getState().isFinished()) && System.currentTimeMillis() < end);
        return info == null ? null : info.getState();
    }

    private static NotificationEntity historyRow(String uuid, long time) {
        return new NotificationEntity(uuid, NotifiableEventType.BREACH, "{\"eventType\":\"BREACH\",\"id\":1}",
                "title", null, null, "description", 0.9f, new Date(time));
    }

    @Test
    public void purgeDeletesWhatIsOlderThanTheTimeRange() throws Exception {
        long now = System.currentTimeMillis();
        // the history is written and read off the main thread, as the app does
        CompletableFuture.runAsync(() -> AppServices.getRoomDb().getRiskDao().saveEntries(
                historyRow("old", now - TimeUnit.DAYS.toMillis(60)), historyRow("recent", now))).join();

        assertEquals(WorkInfo.State.SUCCEEDED, run(PurgeBreachWorker.class, Data.EMPTY));

        List<NotificationEntity> left = CompletableFuture.supplyAsync(() -> AppServices.getRoomDb().getRiskDao().getHistory(
                AppServices.getFiltersManager().getPersistentFilterSettings(NotificationsHistoryFilterSettings.class), null, 10, 0)).join();
        List<String> uuids = left.stream().map(NotificationEntity::getEventUUID).collect(Collectors.toList());
        assertTrue(uuids.contains("recent"));
        assertFalse(uuids.contains("old"));
    }

    @Test
    public void syncLoadsTheConnectionsData() throws Exception {
        demoSession();
        AppServices.getAccount().getWritableDatabase().delete("breaches", null, null);

        assertEquals(WorkInfo.State.SUCCEEDED,
                run(SyncWorker.class, new Data.Builder().putInt("OVERRIDE_IDLE", 1).build()));
        assertTrue(BreachStore.hasBreaches());
    }

    @Test
    public void updateWorkersFetchFromTheConnection() throws Exception {
        BreachManager manager = demoSession();
        // the demo connection loads its data off the main thread, as SyncWorker starts it
        CompletableFuture.runAsync(() -> manager.getMessageManager().setAutoRefresh(true)).join();
        Data period = new Data.Builder().putInt("fetchPeriod", 0).build();

        // the demo connection does not update breaches ("Not available in demo mode"): the worker reports it
        assertEquals(WorkInfo.State.FAILED, run(UpdateBreachStateWorker.class, period));
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateIncidentsWorker.class, period));
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateSolririaDataWorker.class, period));
        assertEquals(WorkInfo.State.SUCCEEDED, run(PurgeSolririaWorker.class, Data.EMPTY));
    }

    @Test
    public void firstScreenAfterSplashEnqueuesPurgeAndSync() throws Exception {
        BreachManager manager = demoSession();
        GlobalAppState.getInstance().update(state -> state.lastActiveMillis = System.currentTimeMillis());
        // the session outlives each test: no screen is current before the first one registers
        manager.unregisterActivity(manager.getCurrentActivity());

        manager.registerActivity(Robolectric.buildActivity(Activity.class).setup().get());

        WorkManager workManager = WorkManager.getInstance(context);
        assertFalse(workManager.getWorkInfosForUniqueWork("PURGE_BREACH").get(5, TimeUnit.SECONDS).isEmpty());
        assertFalse(workManager.getWorkInfosForUniqueWork("SYNC_now").get(5, TimeUnit.SECONDS).isEmpty());
    }
}
