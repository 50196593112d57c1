package settings;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;

/**
 * The breach list filters as the legacy cache queries read them, taken from the persistent alerts
 * filter settings.
 */
public class BreachListSettings {
    /** 0 keeps only unacknowledged breaches, 1 keeps all. */
    public int acknowledgedFilter = 1;
    /** 1 keeps only unread breaches, 0 keeps all. */
    public int readFilter = 0;
    /** 0 sorts by score, 1 by time. */
    public int sortOrder = 0;

    public BreachListSettings register() {
        FilterSettings settings = AppServices.getFiltersManager().getPersistentFilterSettings(AlertsFilterSettings.class);
        acknowledgedFilter = settings.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class,
                FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged() ? 0 : 1;
        readFilter = settings.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class,
                FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly() ? 1 : 0;
        sortOrder = settings.getSettingValueOrDefault(FilterSetting.BreachSortSetting.class,
                FilterSetting.BreachSortSetting.Value.HIGHEST_THREAT) == FilterSetting.BreachSortSetting.Value.HIGHEST_THREAT ? 0 : 1;
        return this;
    }
}
