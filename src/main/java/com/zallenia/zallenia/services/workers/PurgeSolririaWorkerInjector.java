/*
 * Assigns a BreachManager to the package-private dataManager field of a PurgeSolririaWorker.
 */
package com.zallenia.zallenia.services.workers;

import app.solriria.BreachManager;

public final class PurgeSolririaWorkerInjector {
    public static void injectDataManager(PurgeSolririaWorker instance, BreachManager dataManager) {
        instance.dataManager = dataManager;
    }
}
