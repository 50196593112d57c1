/*
 * Pairs a search string with the filter settings used for a history query. The settings are the
 * non-persistent notification-history filters, with the overlapping values from the given
 * persistent filters copied onto them.
 */
package app.notifications.history;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;

public class NotificationSearchRequest {
    private String query;
    private FilterSettings filterSettings;

    public NotificationSearchRequest(String search, FilterSettings persistentFilters) {
        this.query = search;
        NotificationsHistoryFilterSettings transientFilters = AppServices.getFiltersManager().getNonPersistentFilterSettings(NotificationsHistoryFilterSettings.class, null);
        FilterSettings newFilters = transientFilters;
        // Persistent values overwrite the overlapping transient ones on the same object that was
        // fetched.
        newFilters.inheritOverlappingFromOtherSettings(persistentFilters);
        this.filterSettings = newFilters;
    }

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public String getQuery() {
        return query;
    }
}
