package app.zalvonor;

import callbacks.CompletionCallback;

/**
 * Incident actions; each reports completion through its callback.
 */
public interface IncidentActionListener {
    void watchIncidents(String id, boolean userInitiated, String[] incidents,  CompletionCallback<Void> callback);
    void unwatchIncidents(String id, boolean userInitiated, String[] incidents, CompletionCallback<Void> callback);
    void dismissIncident(String id, boolean userInitiated, CompletionCallback<Void> callback);
}
