package com.zallenia.zallenia.main.summary;

import com.google.gson.Gson;

import app.solriria.BreachManager;
import solriria.CacheDatabaseHelper;

/**
 * Sets the package-visible fields of a SummaryFragment that the component injects.
 */
public final class SummaryFragmentInjector {
    public static void setRepository(SummaryFragment instance, CacheDatabaseHelper database) {
        instance.database = database;
    }

    public static void setUserSession(SummaryFragment instance, BreachManager repository) {
        instance.repository = repository;
    }

    public static void setGson(SummaryFragment instance, Gson gson) {
        instance.gson = gson;
    }
}
