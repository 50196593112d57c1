package com.zallenia.zallenia.main.incidentpager;

import com.zallenia.zallenia.filtering.FiltersManager;

/**
 * Sets the filtersManager field that onCreate passes to IncidentGroupViewModel.obtainForGroup.
 */
public final class IncidentPagerFragmentInjector {
    public static void setFiltersManager(final IncidentPagerFragment incidentPagerFragment, final FiltersManager filtersManager) {
        incidentPagerFragment.filtersManager = filtersManager;
    }
}
