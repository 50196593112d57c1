package app.ui.fragments;

import androidx.annotation.StringRes;

/**
 * A page that supplies a title string and a search hint.
 */
public interface TitledPage {
    /**
     * AlertsFragment returns its search query here, which can be empty.
     */
    String getTitle4();

    @StringRes
    int getSearchHintResId();
}
