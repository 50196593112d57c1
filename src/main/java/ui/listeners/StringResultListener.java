package ui.listeners;

/**
 * Generic string listener
 */
public interface StringResultListener {
    /**
     * Receives a single string result. Content and nullability depend on the caller.
     */
    void onMessage(String message);
}
