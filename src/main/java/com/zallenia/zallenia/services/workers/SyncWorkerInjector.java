/*
 * Assigns a FiltersManager to the package-private filtersManager field of a SyncWorker.
 */
package com.zallenia.zallenia.services.workers;

import com.zallenia.zallenia.filtering.FiltersManager;

public final class SyncWorkerInjector {
    public static void injectFiltersManager(SyncWorker instance, FiltersManager filtersManager) {
        instance.filtersManager = filtersManager;
    }
}
