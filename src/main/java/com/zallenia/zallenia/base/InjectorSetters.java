/*
 * Static helpers that each write one argument straight into a field of the given AppServices, with
 * no null check and no other effect. The method names do not always match the field they write:
 * setSessionStore fills settings and setAppState fills userSession.
 */
package com.zallenia.zallenia.base;

import android.content.SharedPreferences;

import app.solriria.BreachManager;
import app.state.PendingActionFlag;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.utilities.ValueSource;

/**
 * Provides setter methods for all our injected objects
 * Methods should map directly to the field provided in the dependency injection class
 */
public final class InjectorSetters {

    /**
     * The target must be non-null; otherwise the assignment throws NullPointerException.
     */
    public static void setSessionStore(AppServices target, PendingActionFlag store) {
        target.settings = store;
    }

    public static void setFiltersManager(AppServices target, FiltersManager manager) {
        target.filtersManager = manager;
    }

    public static void setAppState(AppServices target, BreachManager state) {
        target.userSession = state;
    }

    public static void setDatabaseProvider(AppServices target, ValueSource<RoomDB> provider) {
        target.roomDbProvider = provider;
    }

    public static void setPreferences(AppServices target, SharedPreferences preferences) {
        target.sharedPreferences = preferences;
    }
}
