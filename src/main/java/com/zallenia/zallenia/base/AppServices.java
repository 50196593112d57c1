package com.zallenia.zallenia.base;

import android.content.SharedPreferences;

import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.models.json.ActionTypeAdapterFactory;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import solriria.CacheDatabaseHelper;
import json.GsonConfig;
import app.solriria.BreachManager;
import app.state.PendingActionFlag;
import app.state.AppState;

/**
 * Lazily created singleton. Every static getter calls initialize first, so the first caller pays
 * for injection.
 */
public class AppServices {
    public static volatile AppServices instance;

    private static volatile Gson gson;
    private static volatile Gson gsonCompact;
    private static final Object lock = new Object();

    BreachManager userSession;
    PendingActionFlag settings;
    ValueSource<RoomDB> roomDbProvider;
    FiltersManager filtersManager;
    SharedPreferences sharedPreferences;

    private AppServices() {
        // The component fills these fields before initialize assigns instance.
        InjectorHolder.getInjector().injectAppServices(this);
    }

    public static void initialize() {
        if (instance != null) return;

        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        synchronized (AppServices.class) {
            if (instance != null) return;

            instance = new AppServices();
        }

        // Runs on the first initialize. toJson depends on it because gsonCompact is set only
        // alongside gson.
        getGson();
    }

    public static AppServices getInstance() {
        if (instance == null) {
            initialize();
        }

        return instance;
    }

    public static CacheDatabaseHelper getAccount() {
        if (instance == null) {
            initialize();
        }

        return instance.userSession.getDataStore();
    }

    public static FiltersManager getFiltersManager() {
        if (instance == null) {
            initialize();
        }

        return instance.filtersManager;
    }
    public static Gson getGson() {
        if (gson == null) {
            synchronized (lock) {
                if (gson == null) {
                    // Built from the same configuration plus f(), in the same locked block as
                    // gson.
                    gsonCompact = createGsonBuilder().disableHtmlEscaping().create();
                    gson = createGsonBuilder().create();
                }
            }
        }

        return gson;
    }

    public static BreachManager getUserSession() {
        if (instance == null) {
            initialize();
        }

        return instance.userSession;
    }
    public static GsonBuilder createGsonBuilder() {
        // Dates are read and written as yyyy-MM-dd HH:mm:ss, with a 24-hour clock and no zone.
        return GsonConfig.configure(new GsonBuilder()
                .registerTypeAdapterFactory(ActionTypeAdapterFactory.BASE_RESPONSE_JSON_FACTORY)
                .setDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    public static RoomDB getRoomDb() {
        if (instance == null || instance.roomDbProvider == null) {
            initialize();
        }

        return instance.roomDbProvider.getValue();
    }

    public static ValueSource<RoomDB> getRoomDbProvider() {
        if (instance == null || instance.roomDbProvider == null) {
            initialize();
        }

        return instance.roomDbProvider;
    }

    public static <T> String toJson(T object) {
        if (instance == null) {
            initialize();
        }

        getGson();
        return gsonCompact.toJson(object);
    }

    public static void refreshData() {
        AppState sessionFragment = new AppState().register();
        getInstance().userSession.setConnectorType(sessionFragment.connectionType);
    }

    public PendingActionFlag getSettings() {
        return settings;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
