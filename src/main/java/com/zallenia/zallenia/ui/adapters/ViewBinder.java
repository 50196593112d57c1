/*
 * Fills a view of type V from a value that may be null.
 */
package com.zallenia.zallenia.ui.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ViewBinder<V, D> {

    void bind(@NonNull V view, @Nullable D value);
}
