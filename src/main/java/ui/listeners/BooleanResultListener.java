package ui.listeners;

/**
 * Generic boolean listener
 */
public interface BooleanResultListener {
    /**
     * Receives a single true or false outcome. Each caller sets its meaning.
     */
    void onResult(boolean result);
}
