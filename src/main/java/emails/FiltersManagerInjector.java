/*
 * Sets the filters manager on a details pager fragment through its package-visible field.
 */
package emails;

import com.zallenia.zallenia.filtering.FiltersManager;

public final class FiltersManagerInjector {
    public static void setFiltersManager(EmailDetailsPagerFragment instance, FiltersManager value) {
        instance.filtersManager = value;
    }
}
