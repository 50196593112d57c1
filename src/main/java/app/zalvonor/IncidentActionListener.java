/*
 * Callback-style actions on incidents, each keyed by an id and a userInitiated flag; results
 * arrive through a ResultCallback<Void> rather than a return value.
 */
package app.zalvonor;

import callbacks.ResultCallback;

public interface IncidentActionListener {
    void watchIncidents(String id, boolean userInitiated, String[] incidents,  ResultCallback<Void> callback);
    void unwatchIncidents(String id, boolean userInitiated, String[] incidents, ResultCallback<Void> callback);
    void dismissIncident(String id, boolean userInitiated, ResultCallback<Void> callback);
}
