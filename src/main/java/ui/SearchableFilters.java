package ui;

/** Filterable that can receive queries for a search */
public interface SearchableFilters extends Filterable2 {
    /**
     * @param newText the new query text
     */
    void onQueryTextChange(String newText);
}
