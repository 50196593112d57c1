/*
 * Pulls solriria actions (antigenas) from three endpoints, network, firewall and SaaS, through
 * ApiClient. Each request is paired with a fresh callback from fetchAntigenas that decrypts the
 * response, parses it according to its type and feeds a CombinedResult. The public fetch methods
 * issue one or three requests, combine the results, then run resolveMissingAndStore:
 * MissingDeviceFetcher loads devices not yet in DeviceStore, and storeAntigenas hands every action
 * to breachStore. Parsing and storing run on BackgroundExecutor. api starts null and is
 * dereferenced by every fetch method, so it must be assigned before the first fetch.
 */
package app.solriria;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.solriria.SolririaBase;
import com.zallenia.zallenia.models.json.solriria.SolririaFirewallList;
import com.zallenia.zallenia.models.json.SolririaGroup;
import com.zallenia.zallenia.models.json.solriria.SolririaSaasList;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.utilities.AlertUtils;

import callbacks.ResultCallback;

import app.api.request.ApiCallback;
import app.breach.BreachEventParser;
import app.state.AppState;
import app.state.GlobalAppState;

import solriria.DeviceStore;
import data.fetch.CombinedResult;
import data.fetch.PendingResult;
import data.fetch.SettableResult;

import executors.BackgroundExecutor;
import app.logging.Logger;

import network.api.ApiClient;

import ui.FilterCategory;

import errors.ApiError;
import errors.MessageError;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A centralized way to fetch solriria data from the API
 */
public class SolririaRepository {

    /**
     * Package-visible so MissingDeviceFetcher can reach manager.fetchDevices. The callbacks here
     * also use its gson, breachStore and filterBy.
     */
    final BreachManager manager;
    ApiClient api = null;

    public SolririaRepository(@NotNull BreachManager manager) {
        this.manager = manager;
    }

    /**
     * Returns a new result that MissingDeviceFetcher completes with the same list once the missing
     * devices are fetched, or with the upstream or fetch error.
     */
    private PendingResult<List<SolririaAction<?>>> resolveDevices(
            PendingResult<List<SolririaAction<?>>> antigenas) {
        var deviceResult = new SettableResult<List<SolririaAction<?>>>();

        antigenas.addListener(new MissingDeviceFetcher(this, deviceResult));

        return deviceResult;
    }

    /**
     * Wraps the list in a result that completes with the same list after breachStore has stored
     * it, or with a MessageError if storing throws.
     */
    private PendingResult<List<SolririaAction<?>>> storeAntigenas(
            PendingResult<List<SolririaAction<?>>> antigenas) {
        var res = new SettableResult<List<SolririaAction<?>>>();

        antigenas.addListener(new ResultCallback<List<SolririaAction<?>>>() {
            private void storeAll(List<SolririaAction<?>> value, SettableResult<List<SolririaAction<?>>> res) {
                try {
                    new StringBuilder().append("Storing all ").append(value.size()).append(" received antigenas...");

                    List<SolririaBase<?>> antigenas = new ArrayList<>();
                    List<String> ids = new ArrayList<>();

                    for (SolririaAction<?> solririaAction : value) {
                        // Only SolririaBase instances can be stored. The first action of any other
                        // type throws before handleAntigenas runs, so nothing from the batch is
                        // stored and the catch fails the result.
                        if (!(solririaAction instanceof SolririaBase)) {
                            throw new RuntimeException("Not sure how to store this solriria representation type!");
                        }
                        SolririaBase base = (SolririaBase) solririaAction;

                        antigenas.add(base);
                        // Each action gets a new random UUID, so ids lines up with antigenas by
                        // index, and a refetched action receives a different id each time.
                        ids.add(UUID.randomUUID().toString());
                    }

                    manager.breachStore.handleAntigenas(antigenas, ids, false);

                    new StringBuilder().append("Successfully stored all ").append(antigenas.size())
                            .append(" received antigenas!");
                    res.setResult(value);
                } catch (Exception e) {
                    Logger.wtf(e);
                    res.setError(new MessageError("Failed to save antigenas", e));
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                res.setError(error);
            }

            @Override
            public void onSuccess(List<SolririaAction<?>> value) {
                // Storing runs on BackgroundExecutor, not on the thread that completed the
                // upstream result.
                BackgroundExecutor.get().execute(() -> storeAll(value, res));
            }
        });

        return res;
    }

    /**
     * Each single-endpoint helper creates the result and callback pair first, starts the request
     * with that callback, and returns the result half for the callback to complete later.
     */
    private PendingResult<List<SolririaAction<?>>> fetchSaas(@Nullable Long future) {
        var pair = fetchAntigenas(SolririaType.SAAS);
        api.getEventsInRange(future, null, null, null, pair.second);
        return pair.first;
    }

    private PendingResult<List<SolririaAction<?>>> fetchFirewall(@Nullable Long future) {
        var pair = fetchAntigenas(SolririaType.FIREWALL);
        api.getAlertDetails(future, null, null, pair.second);
        return pair.first;
    }

    private PendingResult<List<SolririaAction<?>>> fetchNetwork(@Nullable Long future) {
        var pair = fetchAntigenas(SolririaType.NETWORK);
        api.getAlertsForDevice(future, null, null, pair.second);
        return pair.first;
    }

    /**
     * Returns the combined result and the callback that feeds it. Callers pass the callback to an
     * API call, and each successful response adds one batch to the result.
     */
    private Pair<PendingResult<List<SolririaAction<?>>>, ApiCallback<SabreResponse>>
    fetchAntigenas(@NotNull SolririaType type) {
        var result = new CombinedResult<SolririaAction<?>>();

        // Create API callback
        ApiCallback<SabreResponse> callback = new ApiCallback<>() {
            // The decryption key comes from a newly registered AppState. If decryption yields
            // null, the method returns before any batch is created, so this response adds nothing
            // to result.
            private void processResponse(SolririaType type, SabreResponse sabreResponse,
                                         CombinedResult<SolririaAction<?>> result) {
                type.toString();
                SettableResult<List<SolririaAction<?>>> batch = null;
                try {
                    // Get crypto state to get decryption key
                    var appState = new AppState().register();
                    String decrypted = AppState.decryptWithKey(sabreResponse.response, appState.deviceKey);

                    if (decrypted == null) {
                        Logger.verbose("Failed to decrypt solriria %s data", type.toString());
                        return;
                    }

                    // Create a new batch result that will be consumed by the caller
                    batch = new SettableResult<>();
                    result.addListSource(batch);

                    // Parse the resulting json based on the expected data
                    switch (type) {
                        case FIREWALL:
                            SolririaFirewallList actions = AlertUtils.parseJson(manager.gson, decrypted,
                                    SolririaFirewallList.class);
                            if (actions == null || actions.actions == null) {
                                Logger.verbose("Failed to wrap AGN Firewall");
                                batch.setError(new MessageError("Failed to wrap AGN firewall"));
                                break;
                            }

                            // When the global state is disabled, the firewall actions are cleared,
                            // so this endpoint contributes an empty batch that still counts as a
                            // success.
                            if (GlobalAppState.getInstance().copyState().disabled) {
                                actions.actions.clear();
                            }

                            new StringBuilder().append("Pulled ").append(actions.actions.size())
                                    .append(" antigenas from firewall endpoint");
                            batch.setResult(new ArrayList<>(actions.actions));
                            break;
                        case SAAS:
                            var saas = AlertUtils.parseJson(manager.gson, decrypted, SolririaSaasList.class);
                            if (saas == null) {
                                batch.setError(new MessageError("Failed to wrap AGN Saas"));
                                // Only the SaaS parse-failure branch seals the combined result in
                                // addition to failing its batch.
                                result.seal();
                                break;
                            }
                            new StringBuilder().append("Pulled ").append(saas.size())
                                    .append(" antigenas from saas endpoint");
                            batch.setResult(new ArrayList<>(saas));
                            break;
                        default:
                            var actionGroup = AlertUtils.parseJson(manager.gson, decrypted,
                                    SolririaGroup.class);
                            if (actionGroup == null) {
                                Logger.verbose("Failed to wrap AGN");
                                batch.setError(new MessageError("Failed to wrap AGN firewall"));
                                break;
                            }
                            // Check for no antigenas in response, and return empty set if it's empty
                            if (actionGroup.actions == null || actionGroup.actions.isEmpty()) {
                                Logger.debug("No antigenas in response!");
                                batch.setResult(new ArrayList<>());
                                break;
                            }

                            new StringBuilder().append("Pulled ").append(actionGroup.actions.size())
                                    .append(" antigenas from network endpoint");

                            List<BreachEventParser.DeviceWithTags> otherDevices = new ArrayList<>();

                            // Parsed devices with a null device are dropped, and the rest are
                            // split by DeviceStore membership. For example, devices 1, 2 and 3
                            // with 2 already known store [1, 3] here and [2] after the batch
                            // completes. removeAll relies on DeviceWithTags equality.
                            if (actionGroup.devices != null) {
                                List<BreachEventParser.DeviceWithTags> deviceList = new ArrayList<>();
                                for (var deviceJson : actionGroup.devices) {
                                    deviceList.add(manager.breachStore.parseBreachDevice(deviceJson));
                                }

                                List<BreachEventParser.DeviceWithTags> devices = deviceList.stream()
                                        .filter(d -> d.getDevice() != null)
                                        .collect(Collectors.toList());

                                // Filter to actually-missing devices
                                List<Long> missingIds = DeviceStore.getMissingDids(
                                        devices.stream()
                                                .map(d -> d.getDevice().did)
                                                .collect(Collectors.toList())
                                                .toArray(new Long[]{})
                                );

                                List<BreachEventParser.DeviceWithTags> missingDevices = devices.stream()
                                        .filter(d -> missingIds.contains(d.getDevice().did))
                                        .collect(Collectors.toList());

                                manager.breachStore.storeDevices(missingDevices);

                                otherDevices = new ArrayList<>(devices);
                                otherDevices.removeAll(missingDevices);
                            }

                            batch.setResult(new ArrayList<>(actionGroup.actions));
                            manager.breachStore.storeDevices(otherDevices);
                            break;
                    }

                    // Mark antigenas as refreshed
                    manager.filterBy(FilterCategory.ANTIGENAS);
                } catch (Exception e) {
                    Logger.wtf(e);
                    // An exception thrown before the batch exists, for example during AppState
                    // registration or decryption, leaves result without a batch from this
                    // response. An already completed batch is left as it is.
                    if (batch != null && !batch.isCompleted()) {
                        batch.setError(new MessageError("Failed to parse solriria data", e));
                    }
                } finally {
                    new StringBuilder().append("Finished parsing of ").append(type.toString())
                            .append(" antigenas received!");
                }
            }

            @Override
            public boolean expectsNotFound() {
                // Works with onError: a 404 from these endpoints is treated as an empty result
                // rather than a failure.
                return true;
            }

            @Override
            public void onSuccess(SabreResponse response) {
                BackgroundExecutor.get().execute(() -> processResponse(type, response, result));
            }

            @Override
            public void onError(ApiError error) {
                if (error.statusCode == 404) {
                    Logger.debug("Error 404 from solriria endpoint - presumably not available on appliance");
                    // A 404 completes the combined result with an empty list, treating the
                    // endpoint as unavailable. Any other error is added to the result via
                    // addResults.
                    result.setResult(new ArrayList<>());
                } else {
                    Logger.verbose("Failed to pull solriria data");
                    error.toString();
                    result.addResults(error);
                }
            }
        };

        return new Pair<>(result, callback);
    }

    private PendingResult<List<SolririaAction<?>>> resolveMissingAndStore(PendingResult<List<SolririaAction<?>>> antigenas) {
        // Device resolution comes first and storing starts only after it completes, so missing
        // devices are fetched before their actions reach breachStore.
        var missingDevicesResolved = resolveDevices(antigenas);
        return storeAntigenas(missingDevicesResolved);
    }

    public PendingResult<List<Void>> fetchSince(long since) {
        // All three endpoints are queried with the same since value, and the action list is
        // dropped, so callers see only completion or the error.
        return PendingResult.ignoreListResult(resolveMissingAndStore(
                CombinedResult.combineAll(fetchNetwork(since), fetchFirewall(since), fetchSaas(since))));
    }

    public PendingResult<List<SolririaAction<?>>> fetchForSolriria(SolririaRequest request) {
        PendingResult<List<SolririaAction<?>>> result;

        // The identifier type picks a single endpoint, and only the device id scopes the query. An
        // unknown type throws IllegalArgumentException before any request, and the full action
        // list is returned rather than ignored.
        switch (request.getIdentifier().getType()) {
            case FIREWALL: {
                var pair = fetchAntigenas(SolririaType.FIREWALL);
                api.getAlertDetails(null, null, request.getDeviceID(),
                        pair.second);
                result = pair.first;
            }
            break;
            case SAAS: {
                var pair = fetchAntigenas(SolririaType.SAAS);
                api.getEventsInRange(null, null, request.getDeviceID(),
                        null, pair.second);
                result = pair.first;
            }
            break;
            case NETWORK: {
                var pair = fetchAntigenas(SolririaType.NETWORK);
                api.getAlertsForDevice(null, null, request.getDeviceID(), pair.second);
                result = pair.first;
            }
            break;
            default:
                throw new IllegalArgumentException();
        }

        return resolveMissingAndStore(result);
    }

    public PendingResult<List<Void>> fetchByDevice(long did) {
        // Passes a null since, so the device query has no time bound.
        return fetchByDeviceSince(null, did);
    }

    public PendingResult<List<Void>> fetchByDeviceSince(@Nullable Long since, long did) {
        // All three pairs are created before any request starts, so every callback has its result
        // ready when a response arrives.
        var networkPair = fetchAntigenas(SolririaType.NETWORK);
        var firewallPair = fetchAntigenas(SolririaType.FIREWALL);
        var saasPair = fetchAntigenas(SolririaType.SAAS);

        api.getAlertsForDevice(since, null, did, networkPair.second);
        api.getAlertDetails(since, null, did, firewallPair.second);
        api.getEventsInRange(since, null, did, null, saasPair.second);

        var combined = CombinedResult
                .combineAll(networkPair.first, firewallPair.first, saasPair.first);

        return PendingResult.ignoreListResult(resolveMissingAndStore(combined));
    }

    public PendingResult<List<Void>> fetchByDeviceFiltered(
            FilterSetting.TimeFilterSetting.Value value, long did) {
        // notBeforeFilterTime turns the filter value into a Date, and getTime gives its epoch
        // milliseconds for the since argument.
        var notBefore = FilterSetting.TimeFilterSetting.notBeforeFilterTime(value);

        return fetchByDeviceSince(notBefore.getTime(), did);
    }

    public PendingResult<List<Void>> fetchSinceFilter(FilterSetting.TimeFilterSetting.Value filterValue) {
        // Calculate the time from now the new item should be returned from
        var ts = FilterSetting.TimeFilterSetting.notBeforeFilterTime(filterValue);
        long start = ts.getTime();

        var networkPair = fetchAntigenas(SolririaType.NETWORK);
        var firewallPair = fetchAntigenas(SolririaType.FIREWALL);
        var saasPair = fetchAntigenas(SolririaType.SAAS);

        // Make api calls via the helper functions
        api.getDeviceDetails(start, networkPair.second);
        api.getDeviceStatus(start, firewallPair.second);
        api.getIncidentSummary(start, saasPair.second);

        var combined = CombinedResult
                .combineAll(networkPair.first, firewallPair.first, saasPair.first);
        return PendingResult.ignoreListResult(resolveMissingAndStore(combined));
    }

    /**
     * Refetches the endpoint of an action just taken on, scoped to its device, so its new state
     * is stored.
     */
    public PendingResult<List<SolririaAction<?>>> onActionUpdated(SolririaAction<?> action) {
        // The action itself serves as the request, so its identifier type and device id choose and
        // scope the refetch.
        return fetchForSolriria(action);
    }

    /**
     * Queries all three endpoints for the antigenas of one model breach.
     */
    public PendingResult<List<Void>> fetchAntigenasForBreach(long pbid) {
        var networkPair = fetchAntigenas(SolririaType.NETWORK);
        var firewallPair = fetchAntigenas(SolririaType.FIREWALL);
        var saasPair = fetchAntigenas(SolririaType.SAAS);

        // The model breach id is passed in the second position of each call, with no time or
        // device bound.
        api.getAlertsForDevice(null, pbid, null, networkPair.second);
        api.getAlertDetails(null, pbid, null, firewallPair.second);
        api.getEventsInRange(null, pbid, null, null, saasPair.second);

        var combined = CombinedResult
                .combineAll(networkPair.first, firewallPair.first, saasPair.first);
        return PendingResult.ignoreListResult(resolveMissingAndStore(combined));
    }

    /**
     * Names the solriria to refresh. Its identifier type picks the endpoint, and its device id
     * scopes the query.
     */
    public interface SolririaRequest {
        SolririaIdentifier getIdentifier();

        long getDeviceID();
    }
}
