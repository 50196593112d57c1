package ui.listeners;

/**
 * Listener that can release any attached resources
 */
public interface ReleasableListener {
    /**
     * Called on success.
     */
    void onSuccess();

    /**
     * Disconnect and release any held resources
     */
    void release();
}
