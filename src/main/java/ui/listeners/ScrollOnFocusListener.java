/*
 * Supplies a default focus handler that scrolls the implementer's scroll view whenever a view
 * gains focus.
 */
package ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

public interface ScrollOnFocusListener extends View.OnFocusChangeListener {
    @NonNull
    TouchInterceptableScrollView getScrollView();

    @Override
    default void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Scrolls vertically to the first child's measured height; losing focus does nothing.
            getScrollView().scrollTo(0, getScrollView().getChildAt(0).getMeasuredHeight());
        }
    }
}
