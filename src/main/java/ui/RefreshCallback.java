package ui;

/**
 * Marks who asked for a refresh; BreachManager hands it to the screen that runs the refresh.
 */
public interface RefreshCallback {
}
