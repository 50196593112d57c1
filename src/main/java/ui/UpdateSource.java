package ui;

/**
 * Marker for the object that caused an update (for example a {@code PTNUpdateEvent}); it is handed
 * on as the optional parent argument of {@link Filterable#applyFilter}, beside the updated
 * {@link FilterCategory} values.
 */
public interface UpdateSource {
}
