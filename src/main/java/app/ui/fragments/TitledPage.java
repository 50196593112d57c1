package app.ui.fragments;

import androidx.annotation.StringRes;

/**
 * A page that the toolbar search serves: its query, whether search is offered, and a hint.
 */
public interface TitledPage {
    /**
     * The current search query, which can be empty.
     */
    String getSearchQuery();

    default boolean isSearchEnabled() {
        return true;
    }

    @StringRes
    int getSearchHintResId();
}
