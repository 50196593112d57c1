/*
 * Static setters that place a CacheDatabaseHelper, a FiltersManager and a BreachManager into
 * ModelDetailsFragment's package-visible fields, so injection code can supply them from outside
 * the class.
 */
package com.zallenia.zallenia.main.models;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

public final class ModelDetailsFragmentInjector {
    public static void setPresenter(final ModelDetailsFragment modelDetailsFragment, final CacheDatabaseHelper presenter) {
        modelDetailsFragment.cacheDatabaseHelper = presenter;
    }

    public static void setFiltersManager(final ModelDetailsFragment modelDetailsFragment, final FiltersManager filtersManager) {
        modelDetailsFragment.filtersManager = filtersManager;
    }

    public static void setHelper(final ModelDetailsFragment modelDetailsFragment, final BreachManager breachManager) {
        modelDetailsFragment.breachManager = breachManager;
    }
}
