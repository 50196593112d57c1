package loading;

import com.zallenia.zallenia.base.AppServices;

import ui.FilterCategory;

/**
 * Registered by a page that lists incident groups when it is created: the filtered incident
 * pages of the current activity reload from the cache, so groups stored since their last load
 * show.
 */
public class IncidentsLoader {

    public void register() {
        AppServices.getUserSession().applyFilter(null, FilterCategory.INCIDENTS);
    }
}
