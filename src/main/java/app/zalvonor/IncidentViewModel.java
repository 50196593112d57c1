/*
 * Loads an incident's event, breaches, device infos and Solriria items, each from local stores
 * first and from the network for whatever is missing. Every load creates an ImmediateResult, does
 * its store work on BackgroundExecutor and returns that result as a PendingResult. The matching
 * load...Observable call adds a transform that writes the value into its observable before passing
 * it on. The incident event ID lives in the SavedStateHandle, so create must have run saveIds
 * before any fetch calls getIncidentEventId.
 */
package app.zalvonor;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import solriria.BreachStore;
import solriria.DeviceStore;

import callbacks.ResultCallback;
import callbacks.SuccessCallback;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.RelatedBreach;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import executors.BackgroundExecutor;

import app.devices.DeviceSummary;

import errors.ApiError;
import errors.MessageError;

import app.logging.Logger;

import solriria.epoxy.SolririaRepository;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one incident's data. Each observable is filled by its own load, and each load reads the
 * one before it: incident event, then breaches, then device infos, then Solriria items. A load
 * started before its input is set ends empty, or with an error for breaches.
 */
public class IncidentViewModel extends ViewModel {
    /**
     * All four start at null, and each getter returns null until a load stores a value; the next
     * stage's load checks for exactly that null.
     */
    private ObservableData<IncidentEvent> incidentEvent = new ObservableData<>(null);
    private ObservableData<List<Breach>> breaches = new ObservableData<>(null);
    private ObservableData<List<DeviceSummary>> deviceInfos = new ObservableData<>(null);
    private ObservableData<List<SolririaItem<?>>> solririaItems = new ObservableData<>(null);

    /**
     * Holds the IDs written by saveIds; getIncidentEventId reads the event ID back from here on
     * each fetch.
     */
    private SavedStateHandle savedState;

    private final String groupIdKey = "GROUP_ID";

    private final String incidentEventIdKey = "INCIDENT_EVENT_ID";

    public IncidentViewModel(SavedStateHandle savedStateHandle) {
        savedState = savedStateHandle;
    }

    /**
     * Keyed by the incident event ID so that each incident event gets its own ViewModel.
     */
    public static IncidentViewModel create(@NotNull ViewModelStoreOwner fragment, String groupUUID, String incidentEventUUID) {
        // The key joins the class name and the event UUID with a space, so UUID "abc" gives
        // "app.zalvonor.IncidentViewModel abc". A second call with the same owner and UUID returns
        // the same instance and saveIds writes the same IDs again, while another UUID gets its own
        // ViewModel.
        IncidentViewModel incidentVm = new ViewModelProvider(fragment).get(IncidentViewModel.class.getName() + " " + incidentEventUUID, IncidentViewModel.class);
        incidentVm.saveIds(groupUUID, incidentEventUUID);
        return incidentVm;
    }

    /**
     * Runs on BackgroundExecutor with the breach IDs and a device map built on the caller's
     * thread. Each action from SolririaRepository is paired with the device under its
     * getDeviceID(). An action whose device is not in the map is logged and dropped, so the list
     * can be shorter than the actions, and it is set as the result even when empty.
     */
    private static void buildSolririaItems(List breaches, Map deviceInfoById, ImmediateResult resultObs) {
        List<SolririaAction> actions = SolririaRepository.getInstance().getActionsByIds(breaches);

        List<SolririaItem<?>> solririaItems = new ArrayList<>();

        for (SolririaAction action : actions) {
            DeviceSummary deviceInfo = (DeviceSummary) deviceInfoById.get(action.getDeviceID());

            if (deviceInfo == null) {
                Logger.debug("MISSING device info for solriria in viewmodel!");
            } else {
                solririaItems.add(new SolririaItem(action, deviceInfo));
            }
        }

        resultObs.setResult(solririaItems);
    }

    /**
     * The breaches list passed here holds device IDs, as built by loadDeviceInfosAsync. If the
     * DeviceStore summaries cover every ID, they are returned at once. Otherwise only the
     * uncovered IDs are fetched, and SolririaLoadCallback finishes the result. For example, IDs
     * [1, 2, 3] with 1 and 3 stored leave [2] to fetch.
     */
    private void loadDeviceInfos(Context context, List breaches, ImmediateResult resultObs) {
        List<DeviceSummary> devices = DeviceStore.getDeviceInfos(context, breaches);
        List<Long> deviceIdsCovered = devices.stream().map(IncidentViewModel::getDeviceInfoId).collect(Collectors.toList());
        List<Long> devicesToLoad = new ArrayList<>(breaches);

        devicesToLoad.removeAll(deviceIdsCovered);

        if (devicesToLoad.size() < 1) { //All devices available
            resultObs.setResult(devices);
            return;
        }

        //Load missing device infos from network
        AppServices.getUserSession().fetchDevices(AlertUtils.toPrimitiveLongs(devicesToLoad.toArray(new Long[0]))).addListener(SuccessCallback.wrap(new SolririaLoadCallback(this, context, breaches, devices, resultObs)));
    }

    /**
     * The full pbid list goes to RelatedBreachLoadCallback so it can rebuild the whole set after
     * the pull, while the network is asked only for the IDs the store lacked.
     */
    private void loadBreaches(IncidentEvent incidentEvent, ImmediateResult resultObs) {
        List<Long> incidentBreaches = incidentEvent.relatedBreaches.stream().map(IncidentViewModel::getRelatedBreachId).collect(Collectors.toList());

        // This is a copy, because removeAll below changes it while incidentBreaches must keep
        // every ID. The store read comes before the removal, so it still asks for all of them.
        List<Long> missingBreaches = new ArrayList<>(incidentBreaches);
        List<Breach> loadedBreaches = BreachStore.getBreaches(missingBreaches);
        List<Long> loadedBreachIds = loadedBreaches.stream().map(IncidentViewModel::getBreachPbid).collect(Collectors.toList());

        missingBreaches.removeAll(loadedBreachIds);

        // Every related breach was already stored, for example pbids [7, 8] with both in
        // BreachStore, so no network call is made.
        if (missingBreaches.size() < 1) {
            resultObs.setResult(loadedBreaches);
            return;
        }

        //Load missing breaches from network
        AppServices.getUserSession().pullBreachesById(AlertUtils.toPrimitiveLongs(missingBreaches.toArray(new Long[0])), true).addListener(SuccessCallback.wrap(new RelatedBreachLoadCallback(this, incidentBreaches, loadedBreaches, resultObs)));
    }

    /**
     * Writes the observable before completing the result, so a listener on the returned
     * PendingResult already sees the new value through the getters. setDeviceInfos and setBreaches
     * keep the same order, which a chained next-stage load relies on.
     */
    private void setSolririaItems(ImmediateResult<List<SolririaItem<?>>> result, List<SolririaItem<?>> items) {
        solririaItems.setValue(items);
        result.setResult(items);
    }

    private void setDeviceInfos(ImmediateResult<List<DeviceSummary>> result, List<DeviceSummary> deviceInfos) {
        this.deviceInfos.setValue(deviceInfos);
        result.setResult(deviceInfos);
    }

    private void setBreaches(ImmediateResult<List<Breach>> result, List<Breach> breaches) {
        this.breaches.setValue(breaches);
        result.setResult(breaches);
    }

    /**
     * Reads breaches and device infos from the observables on the calling thread, then builds the
     * items on BackgroundExecutor. The returned result is completed from that background task.
     */
    private PendingResult<List<SolririaItem<?>>> loadSolririaItems(@NotNull Context context) {
        ImmediateResult<List<SolririaItem<?>>> resultObs = new ImmediateResult<>();

        List<Breach> solririaBreaches = getBreaches();
        List<DeviceSummary> devices = getDeviceInfos();

        // If either input is still null, the result is an empty list rather than an error, so the
        // items observable is set to empty when earlier stages have not finished.
        if (solririaBreaches == null || devices == null) {
            resultObs.setResult(new ArrayList<>());
            return resultObs;
        }

        Map<Long, DeviceSummary> deviceInfoById = new HashMap<>();
        devices.forEach((deviceInfo) -> putDeviceInfo(deviceInfoById, deviceInfo));

        List<Long> breachIds = solririaBreaches.stream().map(IncidentViewModel::getBreachId).collect(Collectors.toList());

        BackgroundExecutor.get().execute(() -> buildSolririaItems(breachIds, deviceInfoById, resultObs));
        return resultObs;
    }

    /** Fetches the breach details from network, then reloads the Solriria items */
    private PendingResult<List<SolririaItem<?>>> loadSolririaItemsFromNetwork(@NotNull Context context) {
        List<Breach> solririaBreaches = getBreaches();
        List<DeviceSummary> devices = getDeviceInfos();

        if (solririaBreaches == null || devices == null) {
            ImmediateResult<List<SolririaItem<?>>> resultObs = new ImmediateResult<>();
            resultObs.setResult(new ArrayList<>());
            return resultObs;
        }

        List<Long> breachHandles = solririaBreaches.stream().map(IncidentViewModel::getBreachHandle).collect(Collectors.toList());

        CombinedResult detailsCollected = new CombinedResult<>();

        // Per-device fetches are chosen when there are at least 3 breaches and no fewer breaches
        // than devices. For example, 5 breaches on 2 devices make 2 fetchByDevice calls, while 2
        // breaches on 1 device, or 4 breaches across 6 devices, make one fetchAntigenasForBreach
        // call per breach.
        if (solririaBreaches.size() >= 3 && solririaBreaches.size() >= devices.size()) {
            //Fetch the breach details per device instead
            for (DeviceSummary device : devices) {
                detailsCollected.addListSource(AppServices.getUserSession().dataSourceRouter.fetchByDevice(device.deviceId));
            }
        } else {
            for (Long breachHandle : breachHandles) { //If only a small amount of breaches we are looking for, load them individually
                detailsCollected.addListSource(AppServices.getUserSession().dataSourceRouter.fetchAntigenasForBreach(breachHandle));
            }
        }

        detailsCollected.seal();

        // Once the combined result completes, onSolririaLoaded rebuilds the items from the stores
        // through loadSolririaItemsObservable and forwards that outcome to the transformed result.
        return detailsCollected.transform((PendingResult.Transformer<List, Object>) (res, details) -> onSolririaLoaded(context, res, details));
    }

    private PendingResult<List<DeviceSummary>> loadDeviceInfosAsync(@NotNull Context context) {
        ImmediateResult<List<DeviceSummary>> resultObs = new ImmediateResult<>();

        Collection<Breach> solririaBreaches = getBreaches();

        if (solririaBreaches == null) {
            resultObs.setResult(new ArrayList<>());
            return resultObs;
        }

        // The devices of the loaded breaches; a placeholder for a breach not found has no device.
        List<Long> missingDevices = solririaBreaches.stream().filter(Breach::isValid).map(IncidentViewModel::getBreachDeviceId).collect(Collectors.toList());

        BackgroundExecutor.get().execute(() -> loadDeviceInfos(context, missingDevices, resultObs));
        return resultObs;
    }

    /**
     * The event is read on the calling thread and captured, so the background task works on that
     * snapshot even if setIncidentEvent replaces it meanwhile.
     */
    private PendingResult<List<Breach>> loadBreachesAsync() {
        ImmediateResult<List<Breach>> resultObs = new ImmediateResult<>();
        IncidentEvent incidentEvent = getIncidentEvent();

        if (incidentEvent == null) {
            resultObs.setError(new MessageError("Incident event must be available first!"));
            return resultObs;
        }

        BackgroundExecutor.get().execute(() -> loadBreaches(incidentEvent, resultObs));
        return resultObs;
    }

    protected void saveIds(String groupId, String eventId) {
        savedState.set(groupIdKey, groupId);
        savedState.set(incidentEventIdKey, eventId);
    }

    public PendingResult<List<SolririaItem<?>>> refreshSolriria(@NotNull Context context) {
        // Returns the local rebuild at once. The network reload runs alongside it and rebuilds the
        // items again through onSolririaLoaded when it finishes.
        PendingResult<List<SolririaItem<?>>> loading = loadSolririaItemsObservable(context);
        loadSolririaItemsFromNetwork(context);
        return loading;
    }

    /**
     * Asks the push manager for the single event first. An error there, or an event flagged
     * incomplete, falls back to refreshIncidentEvent, whose outcome is forwarded to result through
     * asListener. A complete event is stored in the observable before result completes.
     */
    public PendingResult<IncidentEvent> fetchIncidentEvent() {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();

        AppServices.getUserSession().pushManager.fetchSingleIncidentEvent(getIncidentEventId()).addListener(new ResultCallback<IncidentEvent>() {
            @Override
            public void onError(@NotNull ApiError error) {
                new StringBuilder().append("Fetching incident event ").append(getIncidentEventId()).append(" from network as not in app cache");

                refreshIncidentEvent().addListener(result.asListener());
            }

            @Override
            public void onSuccess(IncidentEvent event) {
                new StringBuilder().append("Retrieved incident event ").append(getIncidentEventId()).append(" from cache, incomplete: ").append(event.isIncompleteData());

                if (event.isIncompleteData()) {
                    refreshIncidentEvent().addListener(result.asListener());
                } else {
                    updateIncidentEvent(event);
                    result.setResult(event);
                }
            }
        });

        return result;
    }

    /** Updates the incident event if not already loaded and complete: If there is a complete incident event available, simply returns it, otherwise fetches an Incident event from app cache and network */
    public PendingResult<IncidentEvent> loadIncidentEvent() {
        IncidentEvent incidentEvent = getIncidentEvent();

        // A missing or incomplete event goes through fetchIncidentEvent, while a complete one is
        // wrapped in an already completed result, so callers handle both paths the same way.
        if (incidentEvent == null || incidentEvent.isIncompleteData()) {
            return fetchIncidentEvent();
        } else {
            new StringBuilder().append("Already have IncidentEvent ").append(getIncidentEventId()).append(" in VM no need to fetch");

            ImmediateResult<IncidentEvent> result = new ImmediateResult<>();
            result.setResult(incidentEvent);
            return result;
        }
    }

    /** Updates the incident event with fresh data, regardless of already available cached data; a failed fetch keeps the event held */
    public PendingResult<IncidentEvent> refreshIncidentEvent() {
        // Returns the fetch's own PendingResult with the store listener added; a null event is not
        // stored, so the observable keeps its previous value.
        return AppServices.getUserSession().pushManager.fetchIncidentEventWithInfo(getIncidentEventId()).addListener(SuccessCallback.wrap((toUpdate) -> {
            if (toUpdate != null) updateIncidentEvent(toUpdate);
        }));
    }

    /**
     * put overwrites, so if two summaries share a deviceId, the one added last is kept.
     */
    private static void putDeviceInfo(Map<Long, DeviceSummary> deviceInfos, DeviceSummary toAdd) {
        deviceInfos.put(toAdd.deviceId, toAdd);
    }

    /**
     * getBreachId, getBreachHandle and getBreachPbid each return breach.breachId; loadBreaches
     * compares these values against RelatedBreach.pbid.
     */
    private static Long getBreachId(Breach breach) {
        return breach.breachId;
    }

    private static Long getBreachHandle(Breach breach) {
        return breach.breachId;
    }

    /**
     * Completes detailsLoaded with the outcome of the local rebuild, which reads the breaches and
     * device infos already held in the observables.
     */
    private void onSolririaLoaded(Context context, ImmediateResult detailsLoaded, List breachDetails) {
        loadSolririaItemsObservable(context).addListener(detailsLoaded.asListener());
    }

    private static Long getDeviceInfoId(DeviceSummary deviceInfo) {
        return deviceInfo.deviceId;
    }

    private static Long getBreachDeviceId(Breach breach) {
        return breach.deviceId;
    }

    private static Long getRelatedBreachId(RelatedBreach breach) {
        return breach.pbid;
    }

    private static Long getBreachPbid(Breach breach) {
        return breach.breachId;
    }

    /**
     * setIncidentEvent writes the same observable for callers that already hold an event, and
     * loadIncidentEvent then skips the network if that event is complete.
     */
    private void updateIncidentEvent(IncidentEvent eventDetails) {
        incidentEvent.setValue(eventDetails);
    }

    @NotNull
    public ObservableValue<List<SolririaItem<?>>> observableSolririaItems() {
        return solririaItems;
    }

    @Nullable
    public List<Breach> getBreaches() {
        return breaches.getValue();
    }

    @NotNull
    public ObservableValue<List<Breach>> observableBreaches() {
        return breaches;
    }

    public void setIncidentEvent(IncidentEvent toSet) {
        incidentEvent.setValue(toSet);
    }

    /** Loads the Solriria items and stores them in the observable data */
    public PendingResult<List<SolririaItem<?>>> loadSolririaItemsObservable(@NotNull Context context) {
        return loadSolririaItems(context).transform((res, items) -> setSolririaItems(res, items));
    }

    public PendingResult<List<DeviceSummary>> loadDeviceInfosObservable(@NotNull Context context) {
        // The device observable is written only after loadDeviceInfosAsync completes, which may
        // wait on a network fetch for missing devices.
        return loadDeviceInfosAsync(context).transform((res, infos) -> setDeviceInfos(res, infos));
    }

    public PendingResult<List<Breach>> loadBreachesObservable() {
        return loadBreachesAsync().transform((res, breaches) -> setBreaches(res, breaches));
    }

    @Nullable
    public List<DeviceSummary> getDeviceInfos() {
        return deviceInfos.getValue();
    }

    @NotNull
    public ObservableValue<List<DeviceSummary>> observableDeviceInfos() {
        return deviceInfos;
    }

    @Nullable
    public IncidentEvent getIncidentEvent() {
        return incidentEvent.getValue();
    }

    public String getIncidentEventId() {
        return savedState.get(incidentEventIdKey);
    }

    public ObservableValue<IncidentEvent> observableIncidentEvent() {
        return incidentEvent;
    }
}
