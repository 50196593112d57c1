/*
 * Holds a PTN, keyed by its UUID, together with the breaches and incident events it references.
 * create stores the UUID, and loadPtn fetches the PTN through the incident cache and publishes it
 * to ptnData. loadRelatedData then starts the breach and incident-event loads together and joins
 * them into a RelatedData of id maps. Both loads read ptnData, so the PTN must be loaded before
 * they run. Results pass through PendingResult chains, and network and store work runs on the
 * BackgroundExecutor.
 */
package app.ptn.details;

import callbacks.ResultCallback;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.state.GlobalAppState;
import app.ui.fragments.SwipeRefreshViewModel;

import errors.ApiError;
import errors.MessageError;
import errors.NotFoundError;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNAndMetadata;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.CombinedResult;
import data.fetch.DataSource;
import data.fetch.FetchStrategy;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import solriria.BreachStore;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

public class PtnViewModel extends ViewModel {
    /**
     * The PTN UUID is kept in SavedStateHandle under this key, so getPtnUuid still works after the
     * state is restored.
     */
    private final String ptnUuidKey = "ptnUUID";
    /**
     * Starts as null; while it is null, loadBreaches and loadIncidentEvents fail with MessageError
     * "No PTN".
     */
    private ObservableData<PTNAndMetadata> ptnData = new ObservableData<>(null, true);
    private ObservableData<RelatedData> relatedData = new ObservableData<>(null, true);
    private SavedStateHandle savedState;
    /**
     * Set only in bind, so it stays null until create has run.
     */
    private SwipeRefreshViewModel dataSource;

    /**
     * Lookup maps built by loadRelatedData, one of breaches by breachId and one of incident events
     * by id.
     */
    public static class RelatedData {
        private Map<Long, Breach> breachesById;
        private Map<String, IncidentEvent> eventsById;

        public RelatedData(
                @NotNull Map<Long, Breach> breachesById,
                @NotNull Map<String, IncidentEvent> eventsById) {
            this.breachesById = breachesById;
            this.eventsById = eventsById;
        }

        public Map<Long, Breach> getBreachesById() {
            return breachesById;
        }

        public Map<String, IncidentEvent> getEventsById() {
            return eventsById;
        }
    }

    public PtnViewModel(SavedStateHandle savedStateHandle) {
        super();

        this.savedState = savedStateHandle;
    }

    /**
     * Collects the pbid of each of the PTN's model breaches and fetches them on the background
     * executor. The returned result is completed by FetchCallback with the stored breaches, or
     * with an error. The always-replace setting forces ignoreCacheState to true.
     */
    private PendingResult<List<Breach>> loadBreaches(boolean ignoreCacheState) {
        boolean alwaysReplace = GlobalAppState.getInstance().getSettings().isAlwaysReplace();
        if (alwaysReplace) {
            ignoreCacheState = true; // Force
        }

        ImmediateResult<List<Breach>> result = new ImmediateResult<>();
        PTNAndMetadata localPTN = ptnData.getValue();
        if (localPTN == null) {
            result.setError(new MessageError("No PTN"));
            return result;
        }

        Long[] breachIdsToLoad = localPTN.getPtn().getModelBreaches().stream()
                .map(PTN.PTNReferencedBreachInfo::getPbid)
                .toArray(PtnViewModel::createLongArray);

        // The lambda needs an effectively final copy, because ignoreCacheState may have been
        // reassigned above.
        boolean finalIgnoreCacheState = ignoreCacheState;
        BackgroundExecutor.get().execute(
                () -> fetchBreaches(finalIgnoreCacheState, breachIdsToLoad, result)
        );
        return result;
    }

    /**
     * Loads the PTN's incident events in two stages. fetchTask first pulls the ids in fetched from
     * the network into the cache. It then reads back every one of the PTN's ids through
     * fetchIncidentEventsAsync and completes result with that list. An error at any stage goes to
     * result.
     */
    private PendingResult<List<IncidentEvent>> loadIncidentEvents(boolean ignoreCacheState) {
        boolean alwaysReplace = GlobalAppState.getInstance().getSettings().isAlwaysReplace();
        if (alwaysReplace) {
            ignoreCacheState = true; // Force
        }

        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();

        PTNAndMetadata localPTN = ptnData.getValue();
        if (localPTN == null) {
            result.setError(new MessageError("No PTN"));
            return result;
        }
        final List<String> incidentEventIds = localPTN.getPtn().getIncidentEvents().stream()
                .map(PTN.PTNReferencedIncidentEventInfo::getIncidentEventID)
                .collect(Collectors.toList());

        // Filled before fetchTask runs: with ignoreCacheState it holds only the ids that were
        // missing or incomplete in the cached read, otherwise every id.
        List<String> fetched = new ArrayList<>();
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                new StringBuilder().append("Fetching ").append(fetched.size()).append(" incident events from network");

                AppServices.getUserSession().pushManager.fetchAndCacheIncidentEvents(fetched).addListener(new ResultCallback<>() {
                    @Override
                    public void onSuccess(List<IncidentEvent> incidentEvents) {
                        new StringBuilder().append("Got ").append(incidentEvents.size()).append(" incident events from network");

                        // The final list comes from this second read over all ids, not only the
                        // fetched ones, so events that were already complete in the cache are
                        // included.
                        AppServices.getUserSession().pushManager.fetchIncidentEventsAsync(incidentEventIds).addListener(new ResultCallback<>() {
                            @Override
                            public void onError(@NotNull ApiError apiError) {
                                result.setError(apiError);
                            }

                            @Override
                            public void onSuccess(List<IncidentEvent> incidentEvents) {
                                result.setResult(incidentEvents);
                            }
                        });
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        result.setError(apiError);
                    }
                });
            }
        };

        if (ignoreCacheState) {
            // Only fetch events that are missing or incomplete in the cache
            AppServices.getUserSession().pushManager.fetchIncidentEventsAsync(incidentEventIds).addListener(new ResultCallback<>() {
                @Override
                public void onSuccess(List<IncidentEvent> incidentEvents) {
                    // For example, ids [a, b, c] where a comes back complete, b comes back
                    // incomplete and c is absent leave missingIds as [b, c]. remove deletes only
                    // the first occurrence, so a duplicated id stays in the list once.
                    List<String> missingIds = new ArrayList<>(incidentEventIds);

                    incidentEvents.forEach(incidentEvent -> {
                        if (!incidentEvent.isIncompleteData()) {
                            missingIds.remove(incidentEvent.id);
                        }
                    });

                    fetched.addAll(missingIds);

                    fetchTask.run();
                }

                @Override
                public void onError(@NotNull ApiError apiError) {
                    result.setError(apiError);
                }
            });
        } else {
            fetched.addAll(incidentEventIds);

            fetchTask.run();
        }

        return result;
    }

    /**
     * Gets or creates the instance under a key built from the UUID, so each PTN has its own
     * ViewModel within the owner. bind runs on every call, storing the UUID and resolving
     * dataSource again.
     */
    public static PtnViewModel create(@NotNull ViewModelStoreOwner owner, @NotNull String ptnUUID) {
        ViewModelProvider provider = new ViewModelProvider(owner);

        PtnViewModel viewModel = provider.get(viewModelKey(ptnUUID), PtnViewModel.class);

        viewModel.bind(owner, ptnUUID);

        return viewModel;
    }

    private void bind(@NotNull ViewModelStoreOwner owner, String ptnUUID) {
        this.savedState.set(ptnUuidKey, ptnUUID);
        this.dataSource = SwipeRefreshViewModel.getForFragmentKeyed(owner, PtnDetailsFragment.class, ptnUUID);
    }

    /**
     * With ignoreCacheState true, only the pbids that BreachStore reports as missing are pulled;
     * otherwise all are pulled. FetchCallback reads every requested id from the store afterwards,
     * so breaches that were already stored are returned in both cases.
     */
    private void fetchBreaches(boolean ignoreCacheState, Long[] breachIdsToLoad, ImmediateResult<List<Breach>> result) {
        List<Long> filteredBreachIds = new ArrayList<>();
        if (ignoreCacheState) {
            filteredBreachIds.addAll(BreachStore.getMissingPbids(breachIdsToLoad));
        } else {
            filteredBreachIds.addAll(Arrays.asList(breachIdsToLoad));
        }

        AppServices.getUserSession().pullBreachesById(AlertUtils.toPrimitiveLongs(filteredBreachIds.toArray(new Long[]{})), true).addListener(
                new FetchCallback(this, breachIdsToLoad, result)
        );
    }

    /**
     * Stores the events for the final join, using an empty list in place of null, and completes
     * with no value to mark this source as done.
     */
    private static void onIncidentEventsLoaded(ValueHolder<List<IncidentEvent>> eventValueHolder, ImmediateResult<Void> completion, List<IncidentEvent> incidentEvents) {
        eventValueHolder.value = incidentEvents == null ? new ArrayList<>() : incidentEvents;

        new StringBuilder().append("Received ").append(eventValueHolder.getValue().size()).append(" incident events related to PTN");

        completion.setResult(null);
    }

    private static Long[] createLongArray(int i) {
        return new Long[i];
    }

    /**
     * The breach counterpart of onIncidentEventsLoaded: a null list becomes empty before it is
     * stored for the join.
     */
    private static void onBreachesLoaded(ValueHolder<List<Breach>> breachValueHolder, ImmediateResult<Void> completion, List<Breach> incidentEvents) {
        breachValueHolder.value = incidentEvents == null ? new ArrayList<>() : incidentEvents;

        new StringBuilder().append("Received ").append(breachValueHolder.getValue().size()).append(" breaches related to PTN");

        completion.setResult(null);
    }

    /**
     * Publishes the fetched PTN, which may be null, to ptnData before the related loads read it,
     * then passes it on as an Optional that is empty when nothing was found.
     */
    private void onPtnLoaded(ImmediateResult<Optional<PTNAndMetadata>> completion, DataSource.DataResult<PTNAndMetadata> dataResult) {
        this.ptnData.update(dataResult.getValue());

        completion.setResult(Optional.ofNullable(dataResult.getValue()));
    }

    /**
     * An empty Optional ends the chain with NotFoundError; otherwise the related data is loaded
     * and its outcome is forwarded to completion through SaveCallback.
     */
    private void onPtnResolved(boolean ignoreCacheState, ImmediateResult<Void> completion, Optional<PTNAndMetadata> optionalPTNAndMetadata) {
        if (!optionalPTNAndMetadata.isPresent()) {
            new StringBuilder().append("Did not find PTN with UUID: ").append(getPtnUuid()).append("!");

            completion.setError(new NotFoundError("Not found PTN!"));
        } else {
            loadRelatedData(ignoreCacheState)
                .addListener(new SaveCallback(this, completion));
        }
    }

    /**
     * Starts both loads at once, and each one writes its list into its own ValueHolder. The
     * combined transform runs once both have delivered, builds the id maps and publishes a new
     * RelatedData.
     */
    public PendingResult<Void> loadRelatedData(boolean ignoreCacheState) {
        CombinedResult<Void> combinedResult = new CombinedResult<>();
        ValueHolder<List<IncidentEvent>> eventValueHolder = new ValueHolder<>();
        ValueHolder<List<Breach>> breachValueHolder = new ValueHolder<>();

        combinedResult.addValueSource(
            loadIncidentEvents(ignoreCacheState)
                .transform(
                        (completion, incidentEvents) -> onIncidentEventsLoaded(eventValueHolder, completion, incidentEvents)
                )
        );

        combinedResult.addValueSource(
            loadBreaches(ignoreCacheState)
                .transform(
                        (completion, incidentEvents) -> onBreachesLoaded(breachValueHolder, completion, incidentEvents)
                )
        );

        return combinedResult.transform(new PendingResult.Transformer<List<Void>, Void>() {
            @Override
            public void apply(ImmediateResult<Void> completion, List<Void> voids) {
                // A holder that is still null falls back to an empty list, so the maps are built
                // in any case.
                final List<Breach> breachList = breachValueHolder.value == null ? new ArrayList<>() : breachValueHolder.getValue();
                final List<IncidentEvent> eventList = eventValueHolder.value == null ? new ArrayList<>() : eventValueHolder.getValue();

                // A repeated breachId or event id keeps the later entry, because HashMap.put
                // replaces the earlier one.
                Map<Long, Breach> breachesById = new HashMap<>();
                Map<String, IncidentEvent> incidentEventsById = new HashMap<>();

                breachList.forEach(breach -> putBreach(breachesById, breach));
                eventList.forEach(event -> putEvent(incidentEventsById, event));

                relatedData.update(new RelatedData(breachesById, incidentEventsById));

                completion.setResult(null);
            }

            private static void putBreach(Map<Long, Breach> breachesById, Breach b) {
                breachesById.put(b.breachId, b);
            }

            private static void putEvent(Map<String, IncidentEvent> breachesById, IncidentEvent e) {
                breachesById.put(e.id, e);
            }
        });

    }

    /**
     * With ignoreCacheState true the cache is tried first and the network only on a miss; with
     * false the fetch goes to the network only. The chain then publishes the PTN and loads its
     * related data, so the returned result finishes only after both steps.
     */
    public PendingResult<Void> loadPtn(boolean ignoreCacheState) {
        return AppServices.getUserSession().incidentManager.getCache()
            .fetch(
                    ignoreCacheState ? FetchStrategy.CACHE_AND_IF_MISSING_NETWORK : FetchStrategy.NETWORK_ONLY,
                    getPtnUuid()
            )
                    .transform(this::onPtnLoaded)
                    .transform(
                            (completion, optionalPTNAndMetadata) -> onPtnResolved(ignoreCacheState, completion, optionalPTNAndMetadata)
                    );
    }

    /**
     * For example, UUID abc gives app.ptn.details.PtnViewModel,abc, a key separate for each PTN
     * within one ViewModelProvider.
     */
    public static String viewModelKey(String ptnUUID) {
        return PtnViewModel.class.getName() + "," + ptnUUID;
    }

    public ObservableValue<PTNAndMetadata> getPtnData() {
        return ptnData;
    }

    public ObservableValue<RelatedData> getRelatedData() {
        return relatedData;
    }

    /**
     * Reads the UUID stored by bind; it is null before bind unless restored saved state already
     * holds it.
     */
    public String getPtnUuid() {
        return savedState.get(ptnUuidKey);
    }

    public SwipeRefreshViewModel getDataSource() {
        return dataSource;
    }
}
