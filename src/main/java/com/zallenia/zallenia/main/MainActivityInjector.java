/*
 * Static setters that put dependencies straight into MainActivity fields: databaseHelper,
 * dataManager, filtersManager, gson and sessionManager. The fields cannot be private, so this
 * class must stay in MainActivity's package.
 */
package com.zallenia.zallenia.main;

import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;
import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;

import app.solriria.BreachManager;

public final class MainActivityInjector {
    public static void injectRouter(MainActivity activity, CacheDatabaseHelper cacheDatabaseHelper) {
        activity.databaseHelper = cacheDatabaseHelper;
    }

    public static void injectSettings(MainActivity activity, NetworkHealthMonitor networkHealthMonitor) {
        activity.dataManager = networkHealthMonitor;
    }

    public static void injectFiltersManager(MainActivity activity, FiltersManager filtersManager) {
        activity.filtersManager = filtersManager;
    }

    public static void injectGson(MainActivity activity, Gson gson) {
        activity.gson= gson;
    }

    public static void injectViewModel(MainActivity activity, BreachManager breachManager) {
        activity.sessionManager = breachManager;
    }
}
