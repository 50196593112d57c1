package ui;

/** Filterable that can receive queries for a search */
public interface SearchableFilters extends Filterable {
    /**
     * @param newText the new query text
     */
    void onQueryTextChange(String newText);
}
