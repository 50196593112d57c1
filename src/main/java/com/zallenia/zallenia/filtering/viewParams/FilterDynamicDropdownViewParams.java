/*
 * Extends the base view parameters for dynamic dropdown settings, adding optional help text and a
 * flag for a select-all button.
 */
package com.zallenia.zallenia.filtering.viewParams;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.utilities.Stringifiable;

public class FilterDynamicDropdownViewParams extends FilterSettingViewParams {
    /**
     * May be null when a dropdown has no help text.
     */
    @Nullable private Stringifiable helpText;
    private boolean shouldHaveSelectAllButton;

    public FilterDynamicDropdownViewParams(@StringRes int titleResId, @Nullable Stringifiable helpText, boolean shouldHaveSelectAllButton){
        // The view type is fixed here, which matches the subclass that TYPE_DYNAMIC_DROPDOWN
        // requires.
        super(ViewType.TYPE_DYNAMIC_DROPDOWN, titleResId);
        this.helpText = helpText;
        this.shouldHaveSelectAllButton = shouldHaveSelectAllButton;
    }

    @Nullable
    public Stringifiable getHelpText() {
        return helpText;
    }

    public boolean shouldHaveSelectAllButton() {
        return shouldHaveSelectAllButton;
    }
}
