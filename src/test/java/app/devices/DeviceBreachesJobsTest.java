package app.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.cyrolia.ConnectorType;
import app.solriria.BreachManager;
import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.ZalleniaApplication;
import com.zallenia.zallenia.filtering.BreachesWithinDeviceFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.utilities.AlertUtils;

import data.fetch.PendingResult;

import java.util.List;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solriria.BreachStore;

/** A device's breaches in demo mode: list them, mark them all read and unread from the devices list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBreachesJobsTest {
    private long deviceId;
    private FilterSettings settings;

    @Before
    public void loadDemo() throws Exception {
        ZalleniaApplication.awaitInitialization();
        GlobalAppState.getInstance().update(state -> {
            state.showAsset = "demo";
            state.connectionType = ConnectorType.DEMO;
        });
        BreachManager manager = AppServices.getUserSession();
        manager.setConnectorType(ConnectorType.DEMO);
        await(manager.refreshAll(null, null, null));

        Cursor breaches = manager.getDataStore().getReadableDatabase().rawQuery("select device from breaches limit 1", new String[0]);
        assertTrue(breaches.moveToFirst());
        deviceId = breaches.getLong(0);
        breaches.close();
        Bundle args = new Bundle();
        args.putLong("deviceID", deviceId);
        settings = AppServices.getFiltersManager().getNonPersistentFilterSettings(BreachesWithinDeviceFilterSettings.class, args);
    }

    @Test
    public void listsOnlyTheDevicesBreaches() {
        List<Long> pbids = DeviceBreachesFragment.queryBreachIds(deviceId, settings, null, false);
        assertFalse(pbids.isEmpty());
        Cursor rows = DeviceBreachesFragment.queryBreaches(deviceId, settings, null, false);
        while (rows.moveToNext()) {
            assertTrue(rows.getLong(rows.getColumnIndexOrThrow("device")) == deviceId);
        }
        rows.close();
    }

    @Test
    public void marksAllOfADevicesBreachesRead() throws Exception {
        List<Long> pbids = DeviceBreachesFragment.queryBreachIds(deviceId, settings, null, false);
        boolean[] done = new boolean[1];
        // The devices list's read badge goes through AlertUtils.
        AlertUtils.openDeviceDetailsAsync(deviceId, settings, true, v -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
        for (long pbid : pbids) {
            assertTrue(BreachStore.isRead(pbid));
        }

        done[0] = false;
        AlertUtils.openDeviceDetailsAsync(deviceId, settings, false, v -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (long pbid : pbids) {
            assertFalse(BreachStore.isRead(pbid));
        }
    }

    private static void await(PendingResult<?> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isCompleted() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(result.isCompleted());
    }
}
