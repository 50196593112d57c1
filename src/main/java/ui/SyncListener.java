package ui;

import data.fetch.PendingResult;

/**
 * A screen told when a sync starts and when the session is disconnected.
 */
public interface SyncListener {
    void onDisconnected();

    void onSyncStarted(PendingResult<Void> result);
}
