package ui;

public enum FilterCategory {
    ALL(0),
    INCIDENTS(1),
    MODELS(2),
    DEVICES(3),
    ANTIGENAS(4),
    SUMMARY(5),
    NEWS(6),
    INVESTIGATIONS(7),
    NOTIFICATIONS(8),
    PTNS(9),
    ;

    public final int code;

    FilterCategory(int code) {
        this.code = code;
    }

    /**
     * Checks whether this category applies to the given one: {@link FilterCategory#ALL} applies to every category,
     * any other category only to itself.
     *
     * @param other The category to check
     * @return True if the filters apply to each other, false otherwise
     */
    public boolean matches(FilterCategory other) {
        return this == ALL || this == other;
    }

    /**
     * Check if any filters in the array matches the input
     */
    public static boolean matchesAny(FilterCategory input , FilterCategory... filters) {
        // A null or empty array returns false. Every element must be non-null.
        if (filters == null) {
            return false;
        }

        for (FilterCategory filter : filters) {
            if (filter.matches(input)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the two given arrays have at least one category in common
     */
    public static boolean overlaps(FilterCategory[] f1, FilterCategory[] f2) {
        if (f1 == null || f2 == null) {
            return false;
        }

        // Only categories from f2 act as ALL here, so the check is not symmetric. overlaps([ALL],
        // [NEWS]) is false, while overlaps([NEWS], [ALL]) is true.
        for (FilterCategory c2 : f2) {
            for (FilterCategory c1 : f1) {
                if (c2.matches(c1)) {
                    return true;
                }
            }
        }

        return false;
    }
}
