/*
 * Listens for a list of incident events. On the background executor it collects the breach ids,
 * device ids and event ids they reference, asks BreachStore and DeviceStore which ids are absent,
 * and starts fetches for those breaches and devices and for the events' comments. A CombinedResult
 * joins the three requests, and MissingInfoCallback completes the result with the original events
 * once they succeed. The events themselves are not modified here.
 */
package app.solriria;

import callbacks.ResultCallback;

import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.utilities.AlertUtils;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import executors.BackgroundExecutor;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import solriria.BreachStore;
import solriria.DeviceStore;

import errors.ApiError;
import errors.MessageError;

import org.jetbrains.annotations.NotNull;

class MissingInfoFetcher implements ResultCallback<List<IncidentEvent>> {
    final IncidentRepository repository;
    final ImmediateResult result;

    /**
     * Union of two id lists without duplicates, in HashSet order; for example, [4, 5] and [5, 6]
     * give 4, 5 and 6.
     */
    private static List<Long> mergeLists(List<Long> arr1, List<Long> arr2) {
        Set<Long> longSet = new HashSet<>();

        longSet.addAll(arr1);
        longSet.addAll(arr2);

        return new ArrayList<>(longSet);
    }

    private void fetchMissingInfo(List<IncidentEvent> events, ImmediateResult result) {
        try {
            BinaryOperator<List<Long>> merger = MissingInfoFetcher::mergeLists;
            // An empty event list reduces to nothing, so orElse supplies an empty list.
            List<Long> requiredBreachIds = events.stream()
                    .map(IncidentEvent::extractBreachIds)
                    .reduce(merger)
                    .orElse(new ArrayList<>());
            List<Long> requiredDeviceIds = events.stream()
                    .map(IncidentEvent::extractDeviceIds)
                    .reduce(merger)
                    .orElse(new ArrayList<>());
            List<String> eventIds = events.stream().map(MissingInfoFetcher::getEventId).collect(Collectors.toList());
            List<Long> missingDids = DeviceStore.getMissingDids(requiredDeviceIds.toArray(new Long[0]));
            List<Long> dbMissingBreaches = BreachStore.getMissingPbids(requiredBreachIds.toArray(new Long[0]));

            CombinedResult<Void> fetchMissingResult = new CombinedResult<>();
            // When no breach or device is missing and there are no events, this succeeds at
            // once and nothing is fetched.
            if (dbMissingBreaches.size() < 1 && missingDids.size() < 1 && eventIds.size() < 1){
                fetchMissingResult.seal();
                result.setResult(events);
                return;
            }

            // Each source is added even when its id list is empty; comments are requested for
            // every event, so any non-empty event list reaches this point.
            fetchMissingResult.addListSource(PendingResult.ignoreListResult(
                    repository.api.pullBreachesById(AlertUtils.toPrimitiveLongs(dbMissingBreaches.toArray(new Long[0])), true)
            ));
            fetchMissingResult.addListSource(
                    repository.api.fetchDevices(AlertUtils.toPrimitiveLongs(missingDids.toArray(new Long[0])))
            );
            fetchMissingResult.addValueSource(
                    repository.api.pullIncidentComments(eventIds.toArray(new String[0]))
            );
            fetchMissingResult.addListener(new MissingInfoCallback(this, result, events));
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError(e));
        }
    }

    @Override
    public void onSuccess(List<IncidentEvent> value) {
        new StringBuilder().append("Determining missing info and fetching for ").append(value.size())
                .append(" incident events");
        // Store lookups and request setup run on the background executor, not on the thread that
        // delivered the events.
        BackgroundExecutor.get().execute(
                () -> fetchMissingInfo(value, result)
        );
    }

    @Override
    public void onError(@NotNull ApiError error) {
        result.setError(error);
    }

    MissingInfoFetcher(IncidentRepository repository, ImmediateResult result) {
        this.repository = repository;
        this.result = result;
    }

    private static String getEventId(IncidentEvent incidentEvent) {
        return incidentEvent.id;
    }

}
