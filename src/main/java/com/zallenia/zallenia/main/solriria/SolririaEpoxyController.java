/*
 * Builds the Epoxy rows for a list of actions and loads their data off the main thread.
 * loadSolririaData records the did and pbid, posts a copy of the current state, then
 * executeToLoadSolririaData queries the repository, looks up a device summary for each action,
 * wraps each pair in a SolririaItem and posts the list into the data LiveData unless its cancel
 * flag was set. getData exposes that LiveData as an ObservableValue, and buildDataModels turns one
 * DataState into a count label, optional state headers, one cell per item and a footer.
 * displayData posts a ready state without querying.
 */
package com.zallenia.zallenia.main.solriria;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.solriria.BreachManager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.antigenas.actions.SimpleTriggeredAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.main.solriria.SolririaListFragment.SolririaTab;
import com.zallenia.zallenia.ui.adapters.LiveDataEpoxyController;
import com.zallenia.zallenia.ui.adapters.LiveDataEpoxyController.DataState;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import executors.BackgroundExecutor;

import solriria.CacheDatabaseHelper;
import solriria.DeviceStore;

import app.devices.DeviceSummary;

import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;

import app.incident.ui.IncidentBreakModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import app.logging.Logger;

import solriria.epoxy.SolririaRepository;
import solriria.epoxy.SolririaStateModel;
import solriria.epoxy.CountLabelModelBuilder;
import solriria.epoxy.FirewallCellModel;
import solriria.epoxy.NetworkCellModel;
import solriria.epoxy.SaasCellModel;

import org.jetbrains.annotations.NotNull;

import ui.widgets.MessageEpoxyModel;

/**
 * Epoxy list controller for displaying antigenas in lists.
 * It queries the database off the main thread.
 */
public class SolririaEpoxyController extends LiveDataEpoxyController<SolririaItem<?>> {
    /**
     * Shown as the only row when a state has no items and no error; in that case neither the count
     * label nor the footer is added.
     */
    private final String noDataMsg;
    private Activity activity;
    private Context context;
    /**
     * Passed to every cell model built in addSolririaModel.
     */
    private final boolean itemsClickable;
    /**
     * Read once from the injected handler in the constructor and passed only to network cells.
     */
    private final ConnectorType serviceType;
    /**
     * Device id passed to the last load
     */
    private Long lastDid;
    /**
     * Pbid passed to the last load
     */
    private Long lastPbid;
    /**
     * Starts with an empty, non-null state so the requireNonNull in loadSolririaData always has a
     * value to copy.
     */
    private final MutableLiveData<DataState<SolririaItem<?>>> data = new MutableLiveData<>(new DataState<>(new ArrayList<>(), false, false));
    /**
     * Wrapper over data, created once in the constructor and returned by every getData call.
     */
    private final ObservableValue<DataState<SolririaItem<?>>> dataView;
    /**
     * When true, a header row goes before each run of items that share a state, and the
     * tab-specific count label is skipped.
     */
    private boolean addSolririaStateLabels = false;

    CacheDatabaseHelper cacheOpenHelper;
    /**
     * Must be set by the injector call in the constructor, before the constructor reads the
     * connector type from it.
     */
    BreachManager handler;

    /**
     * Lock for replacing taskCancelHandle in executeToLoadSolririaData and for flagging it in
     * cancelPendingDataLoad.
     */
    private final Object taskCancelHandleMon = new Object();
    /**
     * Cancel flag of the most recently started load; null until the first load starts.
     */
    @GuardedBy("taskCancelHandleMon")
    @Nullable
    volatile ValueHolder<Boolean> taskCancelHandle = null;

    /**
     * When non-null and state labels are off, the count label uses this tab's status wording
     * instead of the generic count string.
     */
    @Nullable
    private SolririaTab actionStateFilter;

    public SolririaEpoxyController(Activity activity, Context context, @NonNull String noDataMsg, boolean itemsClickable,boolean useDiffing, boolean addSolririaStateLabels, @Nullable SolririaTab actionStateFilter) {
        super(useDiffing);
        this.actionStateFilter = actionStateFilter;
        // Must run before the connector type is read from handler below; moving it later leaves
        // handler null there.
        InjectorHolder.getInjector().injectSolririaEpoxyController(this);
        this.noDataMsg = noDataMsg;
        this.activity = activity;
        this.context = context;
        this.itemsClickable = itemsClickable;
        serviceType = handler.getConnectorType();
        dataView = ObservableValue.fromLiveData(data);
        this.addSolririaStateLabels = addSolririaStateLabels;
    }

    /**
     * Picks the cell class from the action type and casts the action to the matching subclass to
     * get a unique id string; action types other than these three add no row. lastDid != null
     * tells each cell whether the last load or display was given a device id.
     */
    private void addSolririaModel(SolririaItem<?> solririaItem) {
        switch (solririaItem.getAction().getType()) {
            case NETWORK:
                NetworkCellModel networkCellModel = new NetworkCellModel(activity, (SolririaItem) solririaItem, serviceType, itemsClickable, lastDid != null);
                networkCellModel
                    .id(((EndpointAction)solririaItem.getAction()).getIdentifier().toUniqueString())
                    .addTo(this);
                break;
            case FIREWALL:
                new FirewallCellModel(activity, (SolririaItem) solririaItem, itemsClickable, lastDid != null)
                    .id(((SimpleTriggeredAction)solririaItem.getAction()).getIdentifier().toUniqueString())
                    .addTo(this);
                break;
            case SAAS:
                new SaasCellModel(activity, (SolririaItem) solririaItem, itemsClickable, lastDid != null)
                    .id(((ServiceAction)solririaItem.getAction()).getIdentifier().toUniqueString())
                    .addTo(this);
                break;
        }
    }

    private void addSolririaModels(List<SolririaItem<?>> solririaItems) {
        // Starting from null makes the first item always get a header when labels are on; states
        // A, A, B give headers before the first and third items only.
        SolririaState lastAntiganaState = null;

        for (SolririaItem<?> solririaItem: solririaItems) {
            if (
                addSolririaStateLabels &&
                !solririaItem.getAction().getState().equals(lastAntiganaState)
            ) {
                new SolririaStateModel(
                    solririaItem.getAction().getState().getActionsLabel(context)
                )
                    .id("state:" + solririaItem.getAction().getState().name())
                    .addTo(this);

                lastAntiganaState = solririaItem.getAction().getState();
            }

            addSolririaModel(solririaItem);
        }
    }

    private void executeToLoadSolririaData(
        @Nullable Long did,
        @Nullable Long pbid,
        @NotNull FilterSettings settings,
        @Nullable String searchQuery,
        @Nullable SolririaState[] actionStates
    ) {
        ValueHolder<Boolean> cancel = new ValueHolder<>(false); // set through cancelPendingDataLoad() to stop this load's result from being posted
        synchronized (taskCancelHandleMon) { // ensure atomic update of cancellation handle
            taskCancelHandle = cancel;
        }
        // Both queries and the item building run on the background executor; results reach
        // observers only through postValue, which may be called from any thread.
        BackgroundExecutor.get().execute(() -> {
            long startTime = System.currentTimeMillis();
            List<SolririaAction<?>> solririaActionItems = SolririaRepository.getInstance().getFilteredActions(
                did,
                pbid,
                settings,
                searchQuery,
                actionStates
            );
            long queryTime = (System.currentTimeMillis() - startTime);
            new StringBuilder().append("SQL antigenas query took: ").append(queryTime).append(" millis");
            new StringBuilder().append("Antigenas found: ").append(solririaActionItems.size()).append(", did: ").append(did).append(", search query: ").append(searchQuery);

            // Device ids can repeat across actions; the map keeps one summary per id, so repeated
            // ids share a summary.
            Map<Long, DeviceSummary> deviceSummaryMap = new HashMap<>();
            List<Long> deviceIds = solririaActionItems.stream().map(SolririaAction::getDeviceID).collect(Collectors.toList());

            startTime = System.currentTimeMillis();
            Iterable<DeviceSummary> deviceSummaries = DeviceStore.queryDeviceInfos(
                context,
                deviceIds,
                true,
                true,
                true
            );
            queryTime = (System.currentTimeMillis() - startTime);
            new StringBuilder().append("SQL device infos fetch for antigenas took: ").append(queryTime).append(" millis");
            deviceSummaries.forEach(ds -> deviceSummaryMap.put(ds.deviceId, ds));

            List<SolririaItem<?>> solririaItems = new ArrayList<>();
            for (SolririaAction<?> action : solririaActionItems) {
                // Actions whose device has no summary get a null device, which SolririaItem
                // handles with fallbacks.
                solririaItems.add(new SolririaItem<>(action, deviceSummaryMap.get(action.getDeviceID())));
            }

            try {
                // The flag is checked only after both queries finish, so cancelling skips the post
                // but not the query work.
                if (cancel.value) { // load was cancelled through cancelPendingDataLoad()
                    return;
                }
                data.postValue(new DataState<>(solririaItems, false, false));
            } catch (Exception e) {
                Logger.wtf(e);
            }
        });
    }

    @Override
    protected void buildDataModels(List<SolririaItem<?>> data, boolean isLoadingMore, boolean isError) {
        new StringBuilder().append("Rebuilding solriria models, count: ").append(data.size());
        long start = System.currentTimeMillis();
        if (data.isEmpty() && !isError) {
            Logger.verbose("No solriria models to load");
            new MessageEpoxyModel(noDataMsg).id("noDataMessage").addTo(this);
            return;
        } else if (
            !addSolririaStateLabels &&
            actionStateFilter != null &&
            !data.isEmpty()
        ) {
            // The label wording comes from the tab's status; for example five items give
            // countLabel(5).
            Stringifiable label = actionStateFilter.getStatus().countLabel(data.size());

            new CountLabelModelBuilder(label)
            .id("count")
            .addTo(this);
        } else if (!data.isEmpty()) {
            // Used when state labels are on or no tab filter is set; with three items the count
            // string is formatted with 3.
            Stringifiable label = Stringifiable.fromResource(R.string.solriria_count_generic, data.size());

            new CountLabelModelBuilder(
                label
            )
            .id("count")
            .addTo(this);
        }

        // The footer added next gets a height equal to the dimension in pixels divided by screen
        // density, so 168 px at density 3.0 gives 56.
        addSolririaModels(data);

        // add dummy view that is the height of the main tab's floating indicator
        // we do this to ensure that the last model can be scrolled fully into view
        // even though the tab indicator will be displayed above the end of the list
        new IncidentBreakModel(
            (float) AppServices
                .getUserSession()
                .getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.footer_height_when_overlap_with_tab_indicator) / AppServices.getUserSession()
                .getContext()
                .getResources()
                .getDisplayMetrics().density,
            false,
            R.color.transparent
        )
            .id("footer")
            .addTo(this);

        new StringBuilder().append("Building solriria models took: ").append(System.currentTimeMillis() - start).append(" millis");
    }

    @Override
    @NotNull
    protected ObservableValue<DataState<SolririaItem<?>>> getData() {
        return this.dataView;
    }

    /**
     * Reaches only the flag of the most recently started load, because each new load replaces
     * taskCancelHandle; setting it after that load has already posted has no effect.
     */
    public void cancelPendingDataLoad() {
        synchronized (taskCancelHandleMon) {
            if (taskCancelHandle != null) {
                taskCancelHandle.value = true; // no matter whether the task has already run or not - flag it so its result is never posted
            }
        }
    }

    /**
     * Posts a prepared state without querying; the stored did still controls the device-scoped
     * flag of the cells built from it. It does not touch the cancel flag.
     */
    public void displayData(@Nullable Long did, @Nullable Long pbid, DataState<SolririaItem<?>> data) {
        lastDid = did;
        lastPbid = pbid;

        this.data.postValue(data);
    }

    public void loadSolririaData(@Nullable Long did, @Nullable Long pbid, @NotNull FilterSettings settings, String searchQuery, @Nullable SolririaState[] actionStates) {
        this.lastDid = did;
        this.lastPbid = pbid;

        // getValue returns the last value set on the main thread, not a pending post; if the
        // background result is posted before this copy is dispatched, LiveData delivers only the
        // latest posted value.
        this.data.postValue(Objects.requireNonNull(this.data.getValue()).copyWithEmptyFlag());
        executeToLoadSolririaData(did, pbid, settings, searchQuery, actionStates);
    }
}
