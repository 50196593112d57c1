package ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that decide whether a page applies an update for the given categories. */
public class FilterCategoryTest {

    @Test
    public void matchesAnyTakesAllAsEveryCategory() {
        assertTrue(FilterCategory.matchesAny(FilterCategory.INCIDENTS, FilterCategory.MODELS, FilterCategory.INCIDENTS));
        assertTrue(FilterCategory.matchesAny(FilterCategory.INCIDENTS, FilterCategory.ALL));
        assertFalse(FilterCategory.matchesAny(FilterCategory.INCIDENTS, FilterCategory.MODELS, FilterCategory.DEVICES));
        assertFalse(FilterCategory.matchesAny(FilterCategory.INCIDENTS, (FilterCategory[]) null));
    }

    @Test
    public void overlapsTakesAllOnlyFromTheUpdatedCategories() {
        FilterCategory[] page = {FilterCategory.MODELS, FilterCategory.DEVICES};
        assertTrue(FilterCategory.overlaps(page, new FilterCategory[]{FilterCategory.DEVICES}));
        assertTrue(FilterCategory.overlaps(page, new FilterCategory[]{FilterCategory.ALL}));
        assertFalse(FilterCategory.overlaps(new FilterCategory[]{FilterCategory.ALL}, new FilterCategory[]{FilterCategory.NEWS}));
        assertFalse(FilterCategory.overlaps(page, null));
    }
}
