/*
 * Listens on a first, unfiltered read of a group's events and decides how to produce the final
 * result. When refetchIncomplete is set and any event reports incomplete data, it first runs
 * fetchEnsuredIncidentEvents for the group and leaves the final read to EventFetchCallback.
 * Otherwise it reads straight away with the stored filter settings and sortOrder. Errors from the
 * first read go directly to result.
 */
package app.solriria;

import callbacks.ResultCallback;

import android.content.Context;

import errors.ApiError;

import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;

import data.fetch.ImmediateResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IncompleteEventCheck implements ResultCallback<List<IncidentEvent>> {
    final  IncidentRepository repository;
    final boolean refetchIncomplete;
    final String groupId;
    final Context context;
    final FilterSettings settings;
    final String sortOrder;
    final ImmediateResult result;

    @Override
    public void onSuccess(List<IncidentEvent> value) {
        boolean needsAdditionalFetch = false;

        for (IncidentEvent event : value) {
            if (event.isIncompleteData() && refetchIncomplete) {
                new StringBuilder().append("Incident event ").append(event.id)
                        .append(" has incomplete info! Need network fetch!");
                needsAdditionalFetch = true;
                // One incomplete event is enough to decide, so the remaining events are not
                // checked.
                break;
            }
        }

        if (needsAdditionalFetch) {
            repository.fetchEnsuredIncidentEvents(groupId).addListener(new EventFetchCallback(this));
        } else {
            repository.fetchIncidentEventsFromNetwork(context, groupId, settings, sortOrder).addListener(
                    result.asListener()
            );
        }
    }

    @Override
    public void onError(@NotNull ApiError error) {
        result.setError(error);
    }

    IncompleteEventCheck(IncidentRepository repository, boolean refetchIncomplete, String groupId, Context context, FilterSettings settings, String sortOrder, ImmediateResult result) {
        this.repository = repository;
        this.refetchIncomplete = refetchIncomplete;
        this.groupId = groupId;
        this.context = context;
        this.settings = settings;
        this.sortOrder = sortOrder;
        this.result = result;
    }
}
