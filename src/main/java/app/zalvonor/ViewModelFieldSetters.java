package app.zalvonor;

import app.solriria.BreachManager;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.google.gson.Gson;

/**
 * Static setters that assign fields on an ZalvoNorFragment from outside it. Each call overwrites
 * the previous value.
 */
public final class ViewModelFieldSetters {
    public static void setFiltersManager(ZalvoNorFragment instance, FiltersManager filtersManager) {
        instance.filtersManager = filtersManager;
    }

    public static void setGson(ZalvoNorFragment instance, Gson gson) {
        instance.gson = gson;
    }

    public static void setDataSource(ZalvoNorFragment instance, BreachManager accountManager) {
        instance.accountManager = accountManager;
    }
}
