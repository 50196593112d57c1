/*
 * Filterable that can also refresh, reporting through a PendingResult, and reset its filters.
 */
package ui;

import data.fetch.PendingResult;

public interface RefreshableFilters extends Filterable {
    void refresh(PendingResult<Void> result);
    void resetFilters();
}
