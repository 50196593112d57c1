package app.devices;

import static app.zensavex.IrisTestSession.await;
import static com.zallenia.zallenia.db.room.RoomDbSchemaTest.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.demo.DemoTestSession;
import app.solriria.BreachManager;

import com.zallenia.zallenia.DeviceActivityFragment;
import app.alerts.AlertQueries;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.BreachesWithinDeviceFilterSettings;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.mpcharts.ScatterChart;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.utilities.AlertUtils;


import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import solriria.BreachModelRepository;
import solriria.BreachStore;

/** A device's breaches in demo mode: list them, mark them all read and unread from the devices list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBreachesJobsTest {
    private long deviceId;
    private FilterSettings settings;

    @Before
    public void loadDemo() throws Exception {
        BreachManager manager = DemoTestSession.start();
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

    /**
     * The Alerts page's unread counts, as its navbar badge takes them: a device whose one unread alert is an
     * incident group never opened, and a notice never opened, count as unread; a device's group counts once.
     */
    @Test
    public void alertsCountNeverOpenedGroupsAndNoticesUnreadAndEachGroupOnce() throws Exception {
        // demo device 101: its breaches read, its one group g-demo-1 never opened
        AppServices.getAccount().getWritableDatabase().execSQL("update breaches set read = 1 where device = 101");
        FilterSettings unread = AppServices.getFiltersManager().getNonPersistentFilterSettings(AlertsFilterSettings.class, null);
        unread.getSettingOrThrow(FilterSetting.UnreadFilterSetting.class).setValueBool(Boolean.TRUE);
        assertEquals("0:1", alertRow(unread, 101));
        assertEquals(1, offMain(() -> AppServices.getRoomDb().getUsageDao().getFilteredPtns("", unread).size()).intValue());

        // g-demo-1 read, as its page marks it, beside g-demo-2 marked unread
        offMain(() -> {
            AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged("g-demo-1", true);
            AppServices.getRoomDb().getAppStateDaoHelper().setAcknowledged("g-demo-2", false);
            return null;
        });
        assertEquals("1:1", alertRow(AppServices.getFiltersManager().getNonPersistentFilterSettings(AlertsFilterSettings.class, null), 101));
    }

    /** The device's row of the Alerts devices list under filter as "read:incidentGroupCount", or null when not listed. */
    private static String alertRow(FilterSettings filter, long did) {
        android.util.Pair<String, String[]> query = AlertQueries.getAlertsQuery(filter);
        try (Cursor row = AppServices.getAccount().getReadableDatabase().rawQuery(
                "select read, incidentGroupCount from (" + query.first + ") where did = " + did, query.second)) {
            return row.moveToFirst() ? row.getInt(0) + ":" + row.getInt(1) : null;
        }
    }

    /** The devices tab of the alerts page, as the navbar shows it. */
    private static MainActivity openDevices() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertTrue(main.selectPage(NavbarPage.ALERTS));
        await(() -> main.findViewById(R.id.device_button) != null);
        main.findViewById(R.id.device_button).findViewById(R.id.button_layout).performClick();
        // one row per demo device above the default threat threshold (0.6), and the list's footer
        await(() -> main.findViewById(R.id.devices_activity_list) != null
                && ((ListView) main.findViewById(R.id.devices_activity_list)).getCount() == 4);
        return main;
    }

    /** The devices tab; taps the first (highest threat) device. */
    private static MainActivity openFirstDevice() throws Exception {
        MainActivity main = openDevices();
        ListView list = main.findViewById(R.id.devices_activity_list);
        list.getAdapter().getView(0, null, list).performClick();
        await(() -> main.getCurrentFragment() instanceof DeviceDetailsFragment
                && ((DeviceDetailsFragment) main.getCurrentFragment()).isResumed());
        return main;
    }

    private static long shownDevice(MainActivity main) {
        return ((DeviceDetailsFragment) main.getCurrentFragment()).requireArguments().getLong("DEVICE_ID");
    }

    @Test
    public void aSearchOfTheDevicesListKeepsItsFilters() throws Exception {
        MainActivity main = openDevices();
        ListView list = main.findViewById(R.id.devices_activity_list);
        String lowestDevice = null;
        float lowest = 1f, highest = 0f;
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(i);
            float score = row.getFloat(row.getColumnIndexOrThrow("score"));
            if (score < lowest) {
                lowest = score;
                lowestDevice = row.getString(row.getColumnIndexOrThrow("hostname"));
            }
            highest = Math.max(highest, score);
        }
        assertTrue(lowest < highest);
        FilterSettings alerts = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
        try {
            // a threshold between the scores leaves the least threatening device out, and searching its name keeps it out
            alerts.getSettingOrThrow(FilterSetting.ThreatMinimumThresholdFilter.class).setFilterValue((lowest + highest) / 2);
            await(() -> list.getCount() < 4);
            main.onQueryTextChange(lowestDevice);
            await(() -> list.getCount() == list.getFooterViewsCount());
        } finally {
            alerts.resetAllFilterSettingsToDefault();
        }
    }

    @Test
    public void listsDevicesAndOpensOneWithItsActivityChart() throws Exception {
        MainActivity main = openFirstDevice();
        long device = shownDevice(main);
        int breaches = DeviceBreachesFragment.queryBreachIds(device, settings, null, true).size();
        assertTrue(breaches >= 2);

        for (NavbarFragment.ContextualAction action : main.getCurrentFragment().getContextualActions()) {
            if (action.getLabelText(main).equals(main.getString(R.string.action_view_device_activity))) {
                action.onClick(main);
            }
        }
        await(() -> main.getCurrentFragment() instanceof DeviceActivityFragment && main.findViewById(R.id.chart) != null);
        ScatterChart chart = main.findViewById(R.id.chart);
        // one point per breach of the device
        await(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == breaches);
    }

    @Test
    public void devicePageNamesTheModelsAndMarksAcknowledgedBreachesUnread() throws Exception {
        MainActivity main = openFirstDevice();
        long device = shownDevice(main);
        List<Long> pbids = DeviceBreachesFragment.queryBreachIds(device, settings, null, true);
        // each breach row is titled by its model
        Cursor breaches = DeviceBreachesFragment.queryBreaches(device, settings, null, false);
        Set<String> models = new HashSet<>();
        while (breaches.moveToNext()) {
            models.add(BreachModelRepository.getModelName(breaches));
        }
        breaches.close();
        await(() -> titles(main.findViewById(R.id.alerts_list)).containsAll(models));
        // a breach row shows the breach glyph in its disc
        RecyclerView rows = main.findViewById(R.id.alerts_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AlertCell cell = rows.getChildAt(i).findViewById(R.id.smContentView);
            if (cell != null && models.contains(cell.getTitle().toString())) {
                assertEquals(main.getString(R.string.fa_icon_exclamationTriangle), ((TextView) cell.getIconView()).getText().toString());
            }
        }

        // "Acknowledge all" marks them read and the list then hides them; the read item still reaches them
        confirm(main, R.id.action_details_acknowledge_all);
        try {
            await(() -> pbids.stream().allMatch(pbid -> BreachStore.getBreach(pbid).acknowledged && BreachStore.isRead(pbid)));
            for (int i = 0; i < 2 && pbids.stream().anyMatch(BreachStore::isRead); i++) {
                confirm(main, R.id.action_details_read);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                Thread.sleep(300);
            }
            assertTrue(pbids.stream().noneMatch(BreachStore::isRead));
        } finally {
            BreachStore.setAcknowledgedAll(pbids.stream().mapToLong(Long::longValue).toArray(), false);
        }
    }

    private static Set<String> titles(RecyclerView list) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            AlertCell cell = list.getChildAt(i).findViewById(R.id.smContentView);
            if (cell != null) {
                titles.add(cell.getTitle().toString());
            }
        }
        return titles;
    }

    /** Taps a menu item of the device page and confirms its dialog. */
    private static void confirm(MainActivity main, int item) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        main.getCurrentFragment().onOptionsItemSelected(new RoboMenuItem(item));
        await(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }
}
