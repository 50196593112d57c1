/*
 * Assigns dependencies directly into fields of a given BreachDetailsFragment: a FiltersManager
 * goes into filtersManager and a BreachManager into repository, with no null checks.
 */
package com.zallenia.zallenia.breach;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

/**
 * Sets the dependencies of a BreachDetailsFragment.
 */
public final class BreachDetailsInjector {
    public static void setFiltersManager(BreachDetailsFragment breachDetailsFragment, FiltersManager fragment) {
            breachDetailsFragment.filtersManager = fragment;
    }

    public static void setBreachSource(BreachDetailsFragment breachDetailsFragment, BreachManager breachSource) {
        breachDetailsFragment.repository = breachSource;
    }
}
