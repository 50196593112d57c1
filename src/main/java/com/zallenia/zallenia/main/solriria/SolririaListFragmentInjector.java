/*
 * Static setters that fill SolririaListFragment's package-private dependency fields, namely the
 * cache database helper, filters manager and breach manager.
 */
package com.zallenia.zallenia.main.solriria;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

public final class SolririaListFragmentInjector {
    public static void setRepository(SolririaListFragment object, CacheDatabaseHelper solririaRepository) {
        object.solririaRepository = solririaRepository;
    }

    public static void setFiltersManager(SolririaListFragment object, FiltersManager filtersManager) {
        object.filtersManager = filtersManager;
    }

    public static void setSolririaManager(SolririaListFragment object, BreachManager solririaManager) {
        object.solririaManager = solririaManager;
    }
}
