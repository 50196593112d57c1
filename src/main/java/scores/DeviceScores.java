package scores;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;

import java.util.Date;

import net.sqlcipher.Cursor;

/**
 * Threat score of a device as the device list shows it: the highest score of its breaches within
 * the alerts time filter.
 */
public final class DeviceScores {
    private DeviceScores() {
    }

    /**
     * Runs a query, so call it off the main thread. A device without breaches in the window scores 0.
     */
    public static float getDeviceScore(FiltersManager filtersManager, long deviceId) {
        FilterSettings settings = filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class);
        Date after = settings.hasSetting(FilterSetting.TimeFilterSetting.class)
                ? settings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime() : new Date(0);
        Cursor cursor = AppServices.getAccount().getReadableDatabase().rawQuery(
                "select max(score) as score from breaches where device == ? and timestamp >= ?",
                new String[]{String.valueOf(deviceId), String.valueOf(after.getTime())});
        try {
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0f;
        } finally {
            cursor.close();
        }
    }
}
