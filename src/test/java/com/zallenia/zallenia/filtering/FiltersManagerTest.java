package com.zallenia.zallenia.filtering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.BreachesTimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.TimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FiltersManagerTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("filters_test", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /** A page's time window, acknowledged and sort settings are kept when the app starts again. */
    @Test
    public void persistentSettingsAreKeptAcrossRestart() {
        AlertsFilterSettings settings = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        settings.getSettingOrThrow(BreachesTimeFilterSetting.class).setFilterValue(TimeFilterSetting.Value.LAST_6_HR);
        settings.getSettingOrThrow(AcknowledgedFilterSetting.class).setFilterValue(AcknowledgedFilterSetting.Value.ALL);
        settings.getSettingOrThrow(ModelSortSetting.class).setFilterValue(ModelSortSetting.Value.COUNT);

        AlertsFilterSettings restored = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        assertEquals(TimeFilterSetting.Value.LAST_6_HR, restored.getSettingValueOrDefault(TimeFilterSetting.class, null));
        assertEquals(AcknowledgedFilterSetting.Value.ALL, restored.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        assertEquals(ModelSortSetting.Value.COUNT, restored.getSettingValueOrDefault(ModelSortSetting.class, null));
    }

    /** Resetting a page's filters restores every default, and the defaults are what is stored. */
    @Test
    public void resetRestoresDefaultsAndStoresThem() {
        AlertsFilterSettings settings = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        settings.getSettingOrThrow(AcknowledgedFilterSetting.class).setFilterValue(AcknowledgedFilterSetting.Value.ALL);
        settings.getSettingOrThrow(ThreatMinimumThresholdFilter.class).setFilterValue(0.1f);

        settings.resetAllFilterSettingsToDefault();

        AlertsFilterSettings restored = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        assertEquals(AcknowledgedFilterSetting.Value.UNACKNOWLEDGED_ONLY, restored.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        assertEquals(0.6f, restored.getSettingValueOrDefault(ThreatMinimumThresholdFilter.class, 0f), 0.0001f);
    }

    /** A stored value that no longer parses leaves that setting at its default, the others keep theirs. */
    @Test
    public void unreadableStoredValueKeepsDefault() {
        AlertsFilterSettings settings = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        settings.getSettingOrThrow(AcknowledgedFilterSetting.class).setFilterValue(AcknowledgedFilterSetting.Value.ALL);
        String key = "filterSettings:" + AlertsFilterSettings.class.getName();
        String stored = prefs.getString(key, null);
        prefs.edit().putString(key, stored.replace("\"LAST_24_HR\"", "{\"x\":1}")).commit();

        AlertsFilterSettings restored = new FiltersManager(prefs).getPersistentFilterSettings(AlertsFilterSettings.class);
        assertEquals(TimeFilterSetting.Value.LAST_24_HR, restored.getSettingValueOrDefault(TimeFilterSetting.class, null));
        assertEquals(AcknowledgedFilterSetting.Value.ALL, restored.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
    }

    /**
     * The list page and its filter page fetch the same view model by key (the key travels as a
     * parcelable argument), so a change on the filter page reaches the list's observers.
     */
    @Test
    public void filterPageAndListShareSettingsThroughTheKey() {
        FiltersManager manager = new FiltersManager(prefs);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterSettingsViewModel.FilterViewModelKey key =
                FilterSettingsViewModel.FilterViewModelKey.createForPersistentFilterSettings(ZensaVexFilterSettings.class);

        Parcel parcel = Parcel.obtain();
        key.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FilterSettingsViewModel.FilterViewModelKey passed = FilterSettingsViewModel.FilterViewModelKey.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        FilterSettings listSettings = manager.fetchViewModel(activity, key).getFilterSettings();
        AtomicInteger changes = new AtomicInteger();
        listSettings.addObserver(s -> changes.incrementAndGet());

        FilterSettings pageSettings = manager.fetchViewModel(activity, passed).getFilterSettings();
        assertSame(listSettings, pageSettings);
        pageSettings.getSettingOrThrow(UnreadFilterSetting.class).setFilterValue(UnreadFilterSetting.Value.UNREAD_ONLY);
        assertEquals(1, changes.get());
    }

    /** Non-persistent settings are fresh, keyed per id, and take the persistent values they share. */
    @Test
    public void nonPersistentSettingsInheritOverlappingValues() {
        FiltersManager manager = new FiltersManager(prefs);
        AlertsFilterSettings persistent = manager.getPersistentFilterSettings(AlertsFilterSettings.class);
        persistent.getSettingOrThrow(AcknowledgedFilterSetting.class).setFilterValue(AcknowledgedFilterSetting.Value.ALL);

        BreachesWithinDeviceFilterSettings device = manager.getNonPersistentFilterSettings(BreachesWithinDeviceFilterSettings.class, null);
        assertEquals(AcknowledgedFilterSetting.Value.UNACKNOWLEDGED_ONLY, device.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        device.inheritOverlappingFromOtherSettings(persistent);

        assertEquals(AcknowledgedFilterSetting.Value.ALL, device.getSettingValueOrDefault(AcknowledgedFilterSetting.class, null));
        assertTrue(device.hasSetting(TimeFilterSetting.class));
    }
}
