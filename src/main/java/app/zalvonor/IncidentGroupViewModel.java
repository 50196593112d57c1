/*
 * Holds the state of one incident group screen: the group id, threat score and search query in a
 * SavedStateHandle, plus observables for the group item and its event list. Instances are keyed
 * per group through obtainForGroup, which also calls initialize to store the id and attach a
 * per-group filter view model. Callers must go through it before any load, because loads read the
 * id from saved state and the filters from that view model. Each load calls the session's
 * pushManager. Where needed it transforms the raw result: device infos are attached on the
 * background executor, or a filtered network fetch replaces the cached ids. A success writes into
 * the matching observable. loadGroupAndEvents and refreshAll fold several requests into one
 * PendingResult<Void> through CombinedResult.
 */
package app.zalvonor;

import callbacks.ResultCallback;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import errors.ApiError;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.ZalvoNorFilterWithinGroupSettings;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.List;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IncidentGroupViewModel extends ViewModel {
	/**
	 * Assigned only in initialize. getFilterSettings dereferences it, and so do both filtered
	 * event fetches.
	 */
	private FilterSettingsViewModel filterSettingsViewModel;
	/**
	 * Holds the group id, threat score and search query, so they outlive the view model's
	 * in-memory fields.
	 */
	private SavedStateHandle savedState;

	private final String groupIdKey = "groupID";
    private final String groupThreatScoreKey = "groupThreatScore";
    private final String searchQueryKey = "searchQuery";

	/**
	 * Starts as null, and only a successful group load sets it. refreshAll treats null as "group
	 * not loaded yet".
	 */
	private ObservableData<IncidentGroupItem> groupData = new ObservableData<>(null);
    /**
     * Starts as an empty list rather than null and is replaced only when an event fetch succeeds.
     */
    private ObservableData<List<IncidentEvent>> groupEvents = new ObservableData<>(new ArrayList<>());

    public IncidentGroupViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    /**
     * Bundles the combined request with the two requests it covers, so a caller can wait on both
     * together or react to each one alone.
     */
    public static class GroupRequests {
        public final PendingResult<Void> refreshRequest;
        public final PendingResult<IncidentGroupItem> groupRequest;
        public final PendingResult<List<IncidentEvent>> eventsRequest;

        protected GroupRequests(PendingResult<Void> refreshRequest, PendingResult<IncidentGroupItem> groupRequest,
                                PendingResult<List<IncidentEvent>> eventsRequest) {
            this.refreshRequest = refreshRequest;
            this.groupRequest = groupRequest;
            this.eventsRequest = eventsRequest;
        }
    }

    public static IncidentGroupViewModel obtainForGroup(@NotNull ViewModelStoreOwner owningActivity,
                                                        String groupID, float groupThreatScore,
                                                        FiltersManager filtersManager) {
        // The key is the class name, a space and the group id, such as
        // "app.zalvonor.IncidentGroupViewModel 17". Each group therefore gets its own instance in
        // the owner's store, and reopening the same group reuses it.
        IncidentGroupViewModel viewModel = new ViewModelProvider(owningActivity).get(IncidentGroupViewModel.class.getName() + " " + groupID, IncidentGroupViewModel.class);

        // This runs on every obtain call, so the id and score are rewritten each time and the
        // filter view model is fetched again. The filter key is non-persistent and per group.
        viewModel.initialize(
                groupID,
                groupThreatScore,
                filtersManager.fetchViewModel(owningActivity, weakFilterKeyFor(groupID)));

        return viewModel;
    }

    private void initialize(String groupID, float groupThreatScore, FilterSettingsViewModel filterSettingsViewModel) {
        savedState.set(groupIdKey, groupID);
        savedState.set(groupThreatScoreKey, groupThreatScore);

        // The query is seeded with "" only when the key is absent, so a query restored from saved
        // state survives reinitialization.
        if(!savedState.contains(searchQueryKey)) {
            savedState.set(searchQueryKey, "");
        }

        this.filterSettingsViewModel = filterSettingsViewModel;
    }

    public FilterSettings getFilterSettings() {
		return filterSettingsViewModel.getFilterSettings();
	}

    public List<IncidentEvent> getEvents() {
        return getEventsLiveData().getValue();
    }

    public ObservableValue<List<IncidentEvent>> getEventsLiveData() {
        return groupEvents;
    }

    /**
     * Wraps whatever event list is current, which is the empty list before the first successful
     * fetch.
     */
    public IncidentEventList toEventList() {
        return new IncidentEventList(getEvents());
    }

    public String getGroupId() {
        return (String) savedState.get(groupIdKey);
    }

    /**
     * Boxed, because the saved state returns null when initialize never stored a score.
     */
    public Float getGroupThreatScore() {
        return (Float) savedState.get(groupThreatScoreKey);
    }

    @Nullable
    public IncidentGroupItem getGroupValue() {
        return getGroupLiveData().getValue();
    }

    public ObservableValue<IncidentGroupItem> getGroupLiveData() {
        return groupData;
    }

    /**
     * Loads events for this group and updates the observable data when done.
     */
    public PendingResult<List<IncidentEvent>> fetchEventsForGroup(Context context) {
        // The first call fetches and caches the group's event ids. The transform then ignores
        // those ids and runs a separate network fetch with the current filter settings and search
        // query, and that fetch's list is what reaches groupEvents.
        return AppServices.getUserSession()
                .pushManager
                .fetchAndCacheGroupIncidentEvents(getGroupId())
		        .<List<IncidentEvent>>transform((callback, eventIds) -> loadEventsWithFilters(context, callback, eventIds))
		        .addListener(new ResultCallback<List<IncidentEvent>>() {
                    @Override
                    public void onSuccess(List<IncidentEvent> result) {
                        groupEvents.setValue(result);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                    }
                });
    }

    /**
     * The filtered fetch's outcome, success or failure, completes the transform's callback through
     * asListener.
     */
    private void loadEventsWithFilters(Context context, ImmediateResult callback, List eventIds) {
        AppServices.getUserSession()
                .pushManager
                .fetchIncidentEventsFromNetwork(context, getGroupId(),
                        getFilterSettings(),
                        getSearchQuery())
                .addListener(callback.asListener());
    }

    /**
     * A single request; applyFiltering is passed straight through to the push manager, and a
     * success replaces groupEvents.
     */
    public PendingResult<List<IncidentEvent>> fetchFilteredEvents(Context context, boolean applyFiltering) {
        return AppServices.getUserSession()
                .pushManager
                .fetchIncidentEventsWithRefresh(context,
                        getGroupId(),
                        getFilterSettings(),
                        getSearchQuery(),
                        applyFiltering)

                .addListener(new ResultCallback<List<IncidentEvent>>() {
                    @Override
                    public void onSuccess(List<IncidentEvent> result) {
                        groupEvents.setValue(result);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                    }});
    }

    /**
     * Loads this group's data and events if the group has not been loaded yet.
     */
    public PendingResult<Void> refreshAll(Context context) {
        // When the group is already loaded no source is added, so the returned result covers no
        // request and the events are not re-fetched either.
        CombinedResult<Void> callback = new CombinedResult<>();

        if (getGroupValue() == null) {
            callback.addValueSource(PendingResult.ignoreValue(refreshGroupData(context)));
            callback.addValueSource(PendingResult.ignoreValue(fetchFilteredEvents(context, true)));
        }

        // seal is called only after every source has been added, so the combined result accounts
        // for each request.
        callback.seal();
        return PendingResult.ignoreValue(callback);
    }

    public PendingResult<IncidentGroupItem> refreshGroupData(Context context) {
        new StringBuilder().append("Updating group data for group: ").append(getGroupId());
        return AppServices.getUserSession()
                .pushManager
                .fetchIncidentGroup(getGroupId())
                .<IncidentGroupItem>transform((callback, incidentGroup) -> loadGroupWithDevicesAsync(context, callback, incidentGroup))
                .addListener(new ResultCallback<IncidentGroupItem>() {
                    @Override
                    public void onSuccess(IncidentGroupItem result) {
                        groupData.setValue(result);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                    }});
    }

    /**
     * Loads data for this group and updates the observable data when done.
     */
    public PendingResult<IncidentGroupItem> loadGroupData(Context context) {
        // Fetches through fetchAndCacheIncidentGroup, so the group is also cached, then attaches
        // device infos the same way refreshGroupData does.
        return AppServices.getUserSession()
                .pushManager
                .fetchAndCacheIncidentGroup(getGroupId())
                .<IncidentGroupItem>transform((callback, incidentGroup) -> loadEventsWithDevicesAsync(context, callback, incidentGroup))
		        .addListener(new ResultCallback<IncidentGroupItem>() {
                    @Override
                    public void onSuccess(IncidentGroupItem result) {
                        groupData.setValue(result);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                    }});
    }

    /**
     * Both loads start at once and each updates its own observable. The first field of the
     * returned bundle tracks the two together.
     */
    public GroupRequests loadGroupAndEvents(Context context) {
        CombinedResult<Void> callback = new CombinedResult<>();

        PendingResult<IncidentGroupItem> groupRequest = loadGroupData(context);
        PendingResult<List<IncidentEvent>> eventsRequest = fetchEventsForGroup(context);

        callback.addValueSource(PendingResult.ignoreValue(groupRequest));
        callback.addValueSource(PendingResult.ignoreValue(eventsRequest));

        callback.seal();
        return new GroupRequests(PendingResult.ignoreValue(callback),
                groupRequest,
                eventsRequest);
    }

    /**
     * getWithDeviceInfos runs on the executor thread, and its result completes the transform
     * through setResult.
     */
    private static void loadGroupWithDevicesAsync(Context context, ImmediateResult callback, IncidentGroup incidentGroup) {
        BackgroundExecutor.get().execute(() -> deliverGroupWithDevices(callback, incidentGroup, context));
    }

    private static void deliverGroupWithDevices(ImmediateResult callback, IncidentGroup incidentGroup, Context context) {
        callback.setResult(incidentGroup.getWithDeviceInfos(context));
    }

    /**
     * Does the same background device-info step as loadGroupWithDevicesAsync; loadGroupData uses
     * this one.
     */
    private static void loadEventsWithDevicesAsync(Context context, ImmediateResult callback, IncidentGroup incidentEvents) {
        BackgroundExecutor.get().execute(() -> deliverEventsWithDevices(callback, incidentEvents, context));
    }

    private static void deliverEventsWithDevices(ImmediateResult callback, IncidentGroup incidentGroup, Context context) {
        callback.setResult(incidentGroup.getWithDeviceInfos(context));
    }

    @NotNull
    public String getSearchQuery() {
        String searchQuery = (String) savedState.get(searchQueryKey);

        // The value is null if the key is missing or was set to null through setSearchQuery. It is
        // turned into "" so fetches and filters always receive a string.
        if(searchQuery == null) {
            return "";
        }

        return searchQuery;
    }

    public ObservableValue<String> getSearchQueryLiveData() {
        // Backed by the saved-state LiveData for the same key, so observers see every
        // setSearchQuery call.
        return ObservableValue.fromLiveData(savedState.getLiveData(searchQueryKey));
    }

    public void setSearchQuery(String query) {
        // Only stores the query. Events must be fetched again for the new query to take effect.
        savedState.set(searchQueryKey, query);
    }

    private static FilterSettingsViewModel.FilterViewModelKey weakFilterKeyFor(String groupID) {
        // Builds a non-persistent filter key from the settings class and the group id as text. The
        // "" + groupID concatenation turns a null id into "null".
        return FilterSettingsViewModel.FilterViewModelKey.createForNonPersistentFilterSettings(
                ZalvoNorFilterWithinGroupSettings.class, "" + groupID);
    }
}
