/*
 * Static setters that inject a FiltersManager and a BreachManager into an IncidentGroupFragment by
 * writing its fields directly.
 */
package app.zalvonor;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

public final class FilterBindings {
    public static void setFilters(IncidentGroupFragment obj, FiltersManager value) {
        obj.filters = value;
    }

    public static void setFilterState(IncidentGroupFragment obj, BreachManager value) {
        obj.api = value;
    }
}
