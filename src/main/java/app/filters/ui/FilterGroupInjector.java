/*
 * Assigns the given FiltersManager to a FilterGroupFragment's package-private field.
 */
package app.filters.ui;

import com.zallenia.zallenia.filtering.FiltersManager;

public final class FilterGroupInjector {
    public static void injectFiltersManager(final FilterGroupFragment target, final FiltersManager filters) {
        target.filtersManager = filters;
    }
}
