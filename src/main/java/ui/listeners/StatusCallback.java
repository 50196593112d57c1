package ui.listeners;

/**
 * Told once a status change has been stored.
 */
public interface StatusCallback {
    void onSuccess();
}
