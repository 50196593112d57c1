/*
 * Assigns a BreachManager to the package-private dataManager field of an UpdateBreachStateWorker.
 */
package com.zallenia.zallenia.services.workers;

import app.solriria.BreachManager;

public final class UpdateBreachStateWorkerInjector {
    public static void injectDataManager(UpdateBreachStateWorker instance, BreachManager dataManager) {
        instance.dataManager = dataManager;
    }
}
