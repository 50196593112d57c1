/*
 * Second step of an incomplete-data refresh: once fetchEnsuredIncidentEvents succeeds, it ignores
 * that list and re-reads the group's events with the check's filter settings and sortOrder into
 * the check's result; a failure completes that result with the error.
 */
package app.solriria;

import callbacks.ResultCallback;

import errors.ApiError;

import com.zallenia.zallenia.models.json.incident.IncidentEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class EventFetchCallback implements ResultCallback<List<IncidentEvent>> {
    final IncompleteEventCheck check;

    @Override
    public void onError(@NotNull ApiError error) {
        check.result.setError(error);
    }

    @Override
    public void onSuccess(List<IncidentEvent> callback) {
        check.repository.fetchIncidentEventsFromNetwork(check.context, check.groupId, check.settings, check.sortOrder).addListener(
                check.result.asListener()
        );
    }

    EventFetchCallback(IncompleteEventCheck check) {
        this.check = check;
    }
}
