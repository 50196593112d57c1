/*
 * Static setters through which injection fills the controller's package-private cacheOpenHelper
 * and handler fields; handler must be set before the controller's constructor reads it.
 */
package com.zallenia.zallenia.main.solriria;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

public final class SolririaEpoxyControllerInjector {
    public static void setCacheOpenHelper(SolririaEpoxyController o, CacheDatabaseHelper cacheOpenHelper) {
        o.cacheOpenHelper = cacheOpenHelper;
    }

    public static void setHandler(SolririaEpoxyController o, BreachManager manager) {
        o.handler = manager;
    }
}
