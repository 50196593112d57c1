/*
 * Assigns a BreachManager to the package-private dataManager field of an UpdateSolririaDataWorker.
 */
package com.zallenia.zallenia.services.workers;

import app.solriria.BreachManager;

public final class UpdateSolririaDataWorkerInjector {
    public static void injectDataManager(UpdateSolririaDataWorker instance, BreachManager dataManager) {
        instance.dataManager = dataManager;
    }
}
