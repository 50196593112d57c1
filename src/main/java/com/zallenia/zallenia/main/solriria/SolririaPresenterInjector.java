package com.zallenia.zallenia.main.solriria;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

/**
 * These setters target SolririaDetailsFragment. Note that setSolririaManager stores the manager in
 * its field named repository, not dbHelper.
 */
public final class SolririaPresenterInjector {
    public static void setRepository(SolririaDetailsFragment object, CacheDatabaseHelper dbHelper) {
        object.dbHelper = dbHelper;
    }

    public static void setFiltersManager(SolririaDetailsFragment object, FiltersManager filtersManager) {
        object.filtersManager = filtersManager;
    }

    public static void setSolririaManager(SolririaDetailsFragment object, BreachManager solririaManager) {
        object.repository = solririaManager;
    }
}
