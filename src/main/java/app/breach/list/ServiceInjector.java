/*
 * Writes collaborators straight into package-visible fields of a ModelsListFragment, with one
 * static setter per dependency and no null checks.
 */
package app.breach.list;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

public final class ServiceInjector {
    public static void setRepository(ModelsListFragment modelsListFragment, CacheDatabaseHelper cacheDatabaseHelper) {
        modelsListFragment.dbHelper = cacheDatabaseHelper;
    }

    public static void setFiltersManager(ModelsListFragment modelsListFragment, FiltersManager filtersManager) {
        modelsListFragment.filtersManager = filtersManager;
    }

    /**
     * The BreachManager is stored in the field named modelsRepository.
     */
    public static void setDataSource(ModelsListFragment modelsListFragment, BreachManager backendService) {
        modelsListFragment.modelsRepository = backendService;
    }
}
