/*
 * Turns an IncidentEventList callback into completion of an ImmediateResult: success delivers the
 * incidents list, or a new empty list when the value or its incidents are null, and errors pass
 * straight through.
 */
package app.solriria;

import callbacks.ResultCallback;

import errors.ApiError;

import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;

import data.fetch.ImmediateResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class IncidentEventListCallback implements ResultCallback<IncidentEventList> {
    final  IncidentRepository repository;
    final ImmediateResult result;


    @Override
    public void onSuccess(IncidentEventList value) {
        List<IncidentEvent> events;
        // Null input becomes an empty list, so callers of fetchIncidentEventsAsync never receive
        // null on success.
        if (value != null && value.incidents != null)
            events = value.incidents;
        else
            events = new ArrayList<>();
        result.setResult(events);
    }

    @Override
    public void onError(@NotNull ApiError error) {
        result.setError(error);

    }

    IncidentEventListCallback(IncidentRepository repository, ImmediateResult result) {
        this.repository = repository;
        this.result = result;
    }
}
