package ui;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for any abstraction operating with filters
 */
public interface Filterable {
    /**
     * Calls {@link #applyFilter} with a null parent as the first argument.
     */
    default void filterBy(FilterCategory... child) {
        // Calling this with no arguments passes an empty array, not null, because an empty varargs
        // call builds an empty array.
        applyFilter(null, child);
    }

    /**
     * Apply the filters for both the parent and child arguments
     *
     * @param parent Optional parent filter category
     * @param child Child filter categories
     */
    void applyFilter(@Nullable UpdateSource parent, FilterCategory... child);

    /**
     * Resets the filter for this view
     */
    void clearFilter();
}
