package app.state;

import android.content.Context;

import solriria.CacheDatabaseHelper;

/**
 * Sets the dependencies of a constructed {@link GlobalAppState}.
 *
 * @see GlobalAppState
 */
public final class AppStateInjector {

    /**
     * Sets application context on the app state.
     */
    public static void setContext(GlobalAppState globalAppState, Context context) {
        // The constructor reads these fields right after its inject call, so values set later miss
        // the initial load.
        globalAppState.appContext = context;
    }

    /** Sets database-helper on the apps state. */
    public static void setDatabaseHelper(GlobalAppState globalAppState, CacheDatabaseHelper helper) {
        globalAppState.databaseHelper = helper;
    }

}
