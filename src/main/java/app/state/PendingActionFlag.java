package app.state;

/**
 * Holds one boolean guarded by lock; the session and connection checks read a copy of the global
 * state.
 */
public class PendingActionFlag {
    private boolean pending;
    private final Object lock = new Object();

    public PendingActionFlag() {
        this.pending = false;
    }

    // clears the pending flag if the session is no longer valid.
    public boolean tryConsumePending() {
        // True only when the session has expired and the flag was cleared, whether or not it was
        // set.
        final AppState grr = GlobalAppState.getInstance().copyState();
        if (grr.isSessionExpired()) {
            clearPending();
            return true;
        }
        return false;
    }

    // some pending action is flagged
    public boolean isPending() {
        synchronized (lock) {
            return pending;
        }
    }

    // pending flag set while the session is still valid.
    public boolean isPendingUnconsumed() {
        // Checks expiry first, so an expired session clears the flag and this returns false.
        return !tryConsumePending() && isPending();
    }

    // clear flag
    public void clearPending() {
        synchronized (lock) {
            pending = false;
        }
    }

    // set flag
    public void markPending() {
        synchronized (lock) {
            pending = true;
        }
    }

    // check if active account available
    public boolean hasActiveAccount() {
        final AppState grr = GlobalAppState.getInstance().copyState();
        return grr.hasAnyConnection();
    }

    // check connection status
    public boolean isConnected() {
        final AppState grr = GlobalAppState.getInstance().copyState();
        return grr.connectionType.isConnected();
    }
}
