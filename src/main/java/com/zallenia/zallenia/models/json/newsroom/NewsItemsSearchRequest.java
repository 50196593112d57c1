package com.zallenia.zallenia.models.json.newsroom;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.NewsItemsFilterSettings;

/**
 * A search query together with the news item filter settings to apply.
 */
public class NewsItemsSearchRequest {

    private String searchQuery;

    private FilterSettings filterSettings;

    /**
     * The stored settings are the filters manager's result, not incomingFilterSettings itself. The
     * manager must return a NewsItemsFilterSettings for that class, or the cast throws
     * ClassCastException.
     */
    public NewsItemsSearchRequest(String searchQuery, FilterSettings incomingFilterSettings) {
        this.searchQuery = searchQuery;

        // Start from a fresh set of news item settings and copy over the ones shared with the incoming settings
        NewsItemsFilterSettings emptySettings =
                AppServices.getFiltersManager().getNonPersistentFilterSettings(NewsItemsFilterSettings.class, null);

        // Only settings shared by both types carry over; anything specific to the incoming type is
        // dropped.
        emptySettings.inheritOverlappingFromOtherSettings(incomingFilterSettings);
        this.filterSettings = emptySettings;

    }

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
