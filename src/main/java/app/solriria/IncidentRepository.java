/*
 * Fetches incident groups, incident events and a summary record by combining a Room database,
 * message-manager requests and app.incident.IncidentRepository loads, and hands each outcome back
 * as a PendingResult. The asynchronous methods create an ImmediateResult, start a call and
 * complete that result from a callback, with database writes and info lookups moved onto
 * BackgroundExecutor. Methods chain by listening on one another's results. Cache-first lookups
 * fall back to fetches, fetch-and-cache methods save before completing, and ensureGroupDevices and
 * ensureEventInfo hold completion until the referenced devices, breaches and comments have been
 * requested. Many fetches fail at once with UnsupportedVersionError when the global app state
 * reports version 5.1.
 */
package app.solriria;

import android.content.Context;

import app.zalvonor.IncidentGroupItem;
import app.api.request.ApiCallback;
import callbacks.ResultCallback;
import app.demo.DemoError;
import app.logging.Logger;
import app.state.GlobalAppState;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.ZalvoNorSummaryData;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.response.SabreResponse;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ValueSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import data.fetch.AsyncDataSource;
import data.fetch.DataSource;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import errors.ApiError;
import errors.MessageError;
import errors.NotFoundError;
import errors.ParseError;
import errors.UnsupportedVersionError;


import errors.CompositeError;

import executors.BackgroundExecutor;

import solriria.DeviceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public class IncidentRepository {
    /**
     * Shared data source for the summary record: loadFromCache reads the Room DAO,
     * fetchFromNetwork requests and parses the record through the message manager, and
     * writeToCache hands it back to the DAO; getZalvoNorSummary returns this one instance.
     */
    private DataSource<ZalvoNorSummaryData, Void> zalvoNorSummary = new AsyncDataSource<>() {
        @Override
        protected DataResult<ZalvoNorSummaryData> loadFromCache(Void input) {
            // Reads through the global Room database, not dbProvider; the DataResult flag is true
            // only when the DAO returned a non-null record.
            ZalvoNorSummaryData value = AppServices.getRoomDb().getSolririaDao().load();
            return new DataResult<>(value, value != null);
        }

        @Override
        @NotNull
        public PendingResult<DataResult<ZalvoNorSummaryData>> fetchFromNetwork(Void input) {
            ImmediateResult<DataResult<ZalvoNorSummaryData>> result = new ImmediateResult<>();
            // Without a message manager no request can be sent, so the result fails at once with
            // MessageError and no callback is registered.
            if (api.getMessageManager() == null) {
                result.setError(new MessageError("Not registered with appliance yet"));
                return result;
            }
            // Version 5.1 state fails immediately with UnsupportedVersionError, before any request
            // is made.
            if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
                result.setError(new UnsupportedVersionError("5.2+"));
                return result;
            }

            // The result is completed only inside this callback, so it stays pending until the
            // message manager answers.
            api.getMessageManager().fetchSabreResponse(new ApiCallback<SabreResponse>() {
                @Override
                public void onSuccess(SabreResponse response) {
                    try {
                        // The decrypted body is parsed as JSON and handed to the breach store's
                        // parser; a null parse is turned into an exception so that it, like any
                        // parse exception, ends in the catch below as a logged MessageError.
                        String data = response.getDecryptedResponse();
                        new StringBuilder().append("AIA Summary json: ").append(data);
                        JsonElement rootObject = JsonParser.parseString(data);
                                ZalvoNorSummaryData dataResult = api.getBreachStore().parseZalvoNorSummary(rootObject);

                        if (dataResult == null){
                            throw new RuntimeException("Failed to parse ai analyst summary data");
                        }
                        result.setResult(new DataResult<>(dataResult, true));
                    } catch (Exception except) {
                        Logger.wtf(except);
                        result.setError(new MessageError(except.getMessage(), except));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    result.setError(error);
                }
            });
            return result;
        }

        @Override
        protected void writeToCache(Void input, DataResult<ZalvoNorSummaryData> result) {
            if (result.isFromCache()) {
                AppServices.getRoomDb().getSolririaDao().save(result.getValue());
            }
        }
    };


    /**
     * Entry point for message-manager calls, device and breach fetches, push-manager group calls
     * and JSON parsing; it has package access so MissingInfoFetcher can reach it through the
     * repository.
     */
    BreachManager api;

    /**
     * Supplies the Room database for incident-group reads and writes; getValue is called on each
     * use instead of keeping the database.
     */
    private ValueSource<RoomDB> dbProvider;

    public IncidentRepository(@NotNull BreachManager api, ValueSource<RoomDB> dbProvider){
        this.api = api;
        this.dbProvider = dbProvider;
    }

    /**
     * Background body of loadCachedIncidentGroup. Whatever getIncidentGroup returns, null
     * included, becomes the result, and fetchIncidentGroup treats null as a cache miss; any
     * exception becomes MessageError.
     */
    private void loadCachedIncidentGroupInto(ImmediateResult<IncidentGroup> result, String id) {
        try {
            IncidentGroup group = dbProvider.getValue().getAppStateDaoHelper().getIncidentGroup(id);
            result.setResult(group);
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError("Internal error fetching incident groups from local cache", e));
        }
    }

    /**
     * Background body of loadIncidentGroupViewsAsync; the synchronous query and view building run
     * here, and an exception becomes MessageError instead of escaping the executor.
     */
    private void loadIncidentGroupViewsInto(ImmediateResult<List<IncidentGroupItem>> result, Long did, FilterSettings filters, String incidentGroupName, Context context) {
        try {
            List<IncidentGroupItem> groups = getIncidentGroupViews(did, filters, incidentGroupName, context);
            result.setResult(groups);
        } catch (Exception e) {
            Logger.wtf(e);
            result.setError(new MessageError("Internal error fetching incident groups from local cache", e));
        }
    }

    /**
     * Cache-first single-event lookup: fetchSingleIncidentEvent is tried first, and a null value
     * or any error falls back to the push manager's fetchIncidentEventWithInfo, whose outcome
     * completes the result.
     */
    public PendingResult<IncidentEvent> fetchIncidentEvent(@NotNull String incidentId) {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();
        // On version 5.1 it fails before even the local lookup is attempted.
        if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
            result.setError(new UnsupportedVersionError("5.2+"));
            return result;
        }
        PendingResult<IncidentEvent> cachedEventPending = fetchSingleIncidentEvent(incidentId);
        cachedEventPending.addListener(new ResultCallback<>() {
            @Override
            public void onSuccess(IncidentEvent incidentEvent) {
                if (incidentEvent != null){
                    result.setResult(incidentEvent);
                } else {
                    AppServices.getUserSession().pushManager.fetchIncidentEventWithInfo(incidentId).addListener(result.asListener());
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Errors from the local lookup, including its NotFoundError for an absent id, are
                // not reported; they only trigger the fallback.
                AppServices.getUserSession().pushManager.fetchIncidentEventWithInfo(incidentId).addListener(result.asListener());
            }
        });



        return result;
    }

    /**
     * Returns at once; the load by ids is started from the background executor and completes
     * through IncidentEventListCallback, so a missing list arrives as an empty list.
     */
    public PendingResult<List<IncidentEvent>> fetchIncidentEventsAsync(@NotNull List<String> incidentIds) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(
                () -> fetchIncidentEventsInto(incidentIds, result)
        );
        return result;
    }

    /**
     * Reads the group's events through app.incident.IncidentRepository.loadIncidentsByGroupAsync, using the given
     * filter and highlighted alert id. Related info is then filled in from the database on the
     * background executor.
     */
    public PendingResult<List<IncidentEvent>> fetchIncidentEventsFromNetwork(Context context, String incidentGroupId, @Nullable FilterSettings filterSettings, String highlightedAlertId) {
        ImmediateResult<List<IncidentEvent>> fetchResult = new ImmediateResult<>();
        app.incident.IncidentRepository.loadIncidentsByGroupAsync(
                AppServices.getGson(),
                incidentGroupId,
                filterSettings,
                highlightedAlertId,
                new ResultCallback<>() {
                    @Override
                    public void onSuccess(IncidentEventList value) {
                        // Filling related info reads the database, so it is moved off the callback
                        // thread; each event in value.incidents is filled in place before that
                        // same list is delivered.
                        BackgroundExecutor.get().execute(() -> {
                            for (IncidentEvent event : value.incidents) {
                                event.populateAllRelatedInfosFromDB(context);
                            }
                            fetchResult.setResult(value.incidents);
                        });
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        fetchResult.setError(error);
                    }
                });
        return fetchResult;
    }

    /**
     * Reads the group's events once without filter or highlight, only so IncompleteEventCheck can
     * inspect them. The delivered list comes from a second read that uses settings and
     * highlightedAlertId. When refreshDataWhenDataIncompleteAssumingDemo is set and an event has
     * incomplete data, fetchEnsuredIncidentEvents runs before that second read.
     */
    public PendingResult<List<IncidentEvent>> fetchIncidentEventsWithRefresh(Context context, String groupId, @Nullable FilterSettings settings, String highlightedAlertId, boolean refreshDataWhenDataIncompleteAssumingDemo) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();

        PendingResult<List<IncidentEvent>> cacheAttempt = fetchIncidentEventsFromNetwork(context, groupId, null, "");
        cacheAttempt.addListener(new IncompleteEventCheck(this, refreshDataWhenDataIncompleteAssumingDemo, groupId, context, settings, highlightedAlertId, result));

        return result;
    }

    /**
     * Moves the cached group read onto the background executor; loadCachedIncidentGroupInto
     * decides how null and exceptions are reported.
     */
    public PendingResult<IncidentGroup> loadCachedIncidentGroup(String id) {
        ImmediateResult<IncidentGroup> result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(
                () -> loadCachedIncidentGroupInto(result, id)
        );
        return result;
    }

    /**
     * Cache-first group lookup: a non-null cached group completes the result directly, while a
     * null value or a cache error falls back to fetchIncidentGroupById, whose success or failure
     * then completes the result.
     */
    public PendingResult<IncidentGroup> fetchIncidentGroup(String groupId) {
        ImmediateResult<IncidentGroup> result = new ImmediateResult<>();
        PendingResult<IncidentGroup> attempLocalfetch = loadCachedIncidentGroup(groupId);
        attempLocalfetch.addListener(new ResultCallback<IncidentGroup>() {
            @Override
            public void onError(@NotNull ApiError error) {
                new StringBuilder().append("Incident group ").append(groupId).append(" not in cache");
                fetchIncidentGroupById(groupId).addListener(result.asListener());
            }

            @Override
            public void onSuccess(IncidentGroup value) {
                if (value != null) {
                    new StringBuilder().append("Incident group ").append(groupId).append(" retreived from cache");
                    result.setResult(value);
                } else {
                    new StringBuilder().append("Incident group ").append(groupId).append(" not in cache");
                    fetchIncidentGroupById(groupId).addListener(result.asListener());
                }
            }
        });
        return result;
    }


    /**
     * Runs on the calling thread: queries the filtered groups from the database, then builds one
     * item per group from its device infos, keeping the query's order and size.
     */
    public List<IncidentGroupItem> buildIncidentGroupViews(@Nullable Long deviceId, FilterSettings filters, String incidentGroupName, Context context, boolean queryCache){
        List<IncidentGroup> incidentGroups = getCachedIncidentGroups(deviceId, filters, incidentGroupName, queryCache);
        List<IncidentGroupItem> groups = incidentGroups.stream()
                .map(s -> toGroupView(context, s))
                .collect(Collectors.toList());
        return groups;
    }

    /**
     * Asynchronous form of getIncidentGroupViews, which passes queryCache as false.
     */
    public PendingResult<List<IncidentGroupItem>> loadIncidentGroupViewsAsync(@Nullable Long did, FilterSettings filters, String incidentGroupName, Context context){
        ImmediateResult<List<IncidentGroupItem>> result = new ImmediateResult<>();
        BackgroundExecutor.get().execute(
                () -> loadIncidentGroupViewsInto(result, did, filters, incidentGroupName, context)
        );
        return result;
    }

    /**
     * Completes with the same events once MissingInfoFetcher has requested their missing breaches,
     * devices and comments; an error from the input or from those requests fails it.
     */
    public PendingResult<List<IncidentEvent>> ensureEventInfo(PendingResult<List<IncidentEvent>> incidentEventsPending){
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        incidentEventsPending.addListener(new MissingInfoFetcher(this, result));
        return result;
    }

    /**
     * Completes with the groups unchanged once DeviceStore no longer lacks any device they
     * reference. A failed device fetch becomes DeviceUpdateError. A failed group source becomes
     * GroupFetchError, except DemoError, which passes through unwrapped.
     */
    protected PendingResult<List<IncidentGroup>> ensureGroupDevices(PendingResult<List<IncidentGroup>> incidentGroups){
        ImmediateResult<List<IncidentGroup>> result = new ImmediateResult<>();
        incidentGroups.addListener(new ResultCallback<>(){
            // union of both device id arrays, without duplicates
            private static Long[] mergeDeviceIds(Long[] arr1, Long[] arr2) {
                Set<Long> longSet = new HashSet<>();

                longSet.addAll(Arrays.asList(arr1));
                longSet.addAll(Arrays.asList(arr2));

                return longSet.toArray(new Long[0]);
            }

            @Override
            public void onSuccess(List<IncidentGroup> value) {
                new StringBuilder().append("Received ").append(value.size()).append(" incident groups from network!");
                 List<IncidentGroup> groups = value;
                // Merges every group's device ids into one array; for example, groups with devices
                // [1, 2] and [2, 3] give 1, 2 and 3 in no fixed order. An empty group list gives
                // an empty Optional.
                Optional<Long[]> dids = value.stream().map(IncidentGroup::getDevices).map(AlertUtils::toLongObjectArray).reduce((arr1, arr2) -> mergeDeviceIds(arr1, arr2));
                if (dids.isPresent()) {
                    // Only ids that DeviceStore reports as missing are requested; an empty missing
                    // list is still passed to fetchDevices.
                    List<Long> missingDids = DeviceStore.getMissingDids(dids.get());
                    new StringBuilder().append("Updating device details for ").append(missingDids.size()).append(" devices with missing info");
                    PendingResult<List<Void>> updateDevicesPending = api.fetchDevices(AlertUtils.toPrimitiveLongs(missingDids.toArray(new Long[0])));
                    updateDevicesPending.addListener(new ResultCallback<List<Void>>() {
                        @Override
                        public void onError(@NotNull ApiError error) {
                            Logger.verbose("Updating all device details FAILED!");
                            result.setError(new DeviceUpdateError(error));
                        }

                        @Override
                        public void onSuccess(List<Void> ignored) {
                            result.setResult(groups);
                        }
                    });
                } else {
                    // An empty group list lands here and completes with that empty list.
                    if (groups.size() < 1) result.setResult(groups);
                    else result.setError(new MessageError("Dids missing! This shouldnt have happened"));
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // DemoError keeps its own type. Every other failure is wrapped in
                // GroupFetchError.
                if (error instanceof DemoError){
                    result.setError(error);
                }else {
                    result.setError(new GroupFetchError(error));
                }
            }
        });

        return result;
    }

    /**
     * Fetches one group by id through api.pushManager and wraps it in a one-element list in
     * singleGroupList, so ensureGroupDevices can fill in its devices. Element 0 is then unwrapped.
     */
    public PendingResult<IncidentGroup> fetchIncidentGroupById(@NotNull String id) {
        ImmediateResult<IncidentGroup> result = new ImmediateResult<>();
        ImmediateResult<List<IncidentGroup>> singleGroupList = new ImmediateResult<>();
        // Errors from the push-manager fetch flow through singleGroupList and ensureGroupDevices,
        // so they reach the caller wrapped in GroupFetchError unless they are DemoError.
        PendingResult<IncidentGroup> fetchGroupIdPending = api.pushManager.fetchAndCacheIncidentGroup(id);
        fetchGroupIdPending.addListener(new ResultCallback<IncidentGroup>() {
            @Override
            public void onError(@NotNull ApiError error) {
                singleGroupList.setError(error);
            }

            @Override
            public void onSuccess(IncidentGroup group) {
                singleGroupList.setResult(Collections.singletonList(group));
            }
        });
        PendingResult<List<IncidentGroup>> withDevices = ensureGroupDevices(singleGroupList);
        withDevices.addListener(new ResultCallback<List<IncidentGroup>>() {
            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }

            @Override
            public void onSuccess(List<IncidentGroup> groups) {
                // ensureGroupDevices delivers the singleton list unchanged, so element 0 is the
                // fetched group.
                result.setResult(groups.get(0));
            }
        });
        return result;
    }

    /**
     * Fetches one group, then saves it on the background executor before completing, so listeners
     * see the group only after the save call has returned.
     */
    public PendingResult<IncidentGroup> fetchAndCacheIncidentGroup(@NotNull String id) {
        ImmediateResult<IncidentGroup> result = new ImmediateResult<>();
        PendingResult<IncidentGroup> networkFetch = fetchIncidentGroupFromNetwork(id);
        networkFetch.addListener(new ResultCallback<>() {
            private void cacheGroup(IncidentGroup group, ImmediateResult<IncidentGroup> result) {
                dbProvider.getValue().getAppStateDaoHelper().saveIncidentGroups(group);
                result.setResult(group);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);

            }

            @Override
            public void onSuccess(IncidentGroup group) {
                BackgroundExecutor.get().execute(
                        () -> cacheGroup(group, result)
                );
            }
        });
        return result;
    }

    /**
     * Same as fetchIncidentGroups with a null device id; the groups still pass through
     * ensureGroupDevices.
     */
    public PendingResult<List<IncidentGroup>> fetchAllIncidentGroups(FilterSetting.TimeFilterSetting.Value currentTimeFilter) {
        return fetchIncidentGroups(null, currentTimeFilter);
    }

    /**
     * Groups come from the push manager's fetch-and-cache call and are held back by
     * ensureGroupDevices until missing devices have been fetched; failures surface as
     * GroupFetchError or DeviceUpdateError, with DemoError passed through as is.
     */
    public PendingResult<List<IncidentGroup>> fetchIncidentGroups(@Nullable Long did, FilterSetting.TimeFilterSetting.Value currentTimeFilter) {
        PendingResult<List<IncidentGroup>> incidentGroups = api.pushManager.fetchAndCacheIncidentGroups(did, currentTimeFilter);
        return ensureGroupDevices(incidentGroups);
    }

    /**
     * Fetches the groups in the time range, saves them all with one saveIncidentGroups call on the
     * background executor, and then completes with the same list.
     */
    public PendingResult<List<IncidentGroup>> fetchAndCacheIncidentGroups(@Nullable Long did, FilterSetting.TimeFilterSetting.Value customRange) {
        ImmediateResult<List<IncidentGroup>> result = new ImmediateResult<>();
        PendingResult<List<IncidentGroup>> networkFetch = fetchIncidentGroupsInRange(did, customRange);
        networkFetch.addListener(new ResultCallback<>() {
            private void cacheGroups(List<IncidentGroup> groups, ImmediateResult<List<IncidentGroup>> result) {
                dbProvider.getValue().getAppStateDaoHelper().saveIncidentGroups(groups.toArray(new IncidentGroup[0]));
                result.setResult(groups);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);

            }

            @Override
            public void onSuccess(List<IncidentGroup> groups) {
                BackgroundExecutor.get().execute(
                        () -> cacheGroups(groups, result)
                );
            }
        });

        return result;
    }

    /**
     * Fetches one event by id, then stores it with storeFullIncident on the background executor; a
     * failed store turns the result into MessageError even though the fetch succeeded.
     */
    public PendingResult<IncidentEvent> fetchAndCacheIncidentEvent(String id) {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();
        PendingResult<IncidentEvent> networkFetch = fetchIncidentEventById(id);
        networkFetch.addListener(new ResultCallback<>() {
            private static void cacheEvent(IncidentEvent event, ImmediateResult<IncidentEvent> result) {
                try {
                    app.incident.IncidentRepository.storeFullIncident(AppServices.getGson(), event);
                    result.setResult(event);
                } catch (Exception e) {
                    result.setError(new MessageError("Failed to save incident to cache", e));
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }

            @Override
            public void onSuccess(IncidentEvent event) {
                BackgroundExecutor.get().execute(
                        () -> cacheEvent(event, result)
                );
            }
        });
        return result;
    }

    /**
     * Wraps the single event in the one-element singleEventList, so ensureEventInfo can be reused.
     * Element 0 is then unwrapped, since ensureEventInfo returns the list it was given.
     */
    public PendingResult<IncidentEvent> fetchIncidentEventWithInfo(String id) {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();

        ImmediateResult<List<IncidentEvent>> singleEventList = new ImmediateResult<>();
        PendingResult<IncidentEvent> fetchEventPending = fetchAndCacheIncidentEvent(id);
        fetchEventPending.addListener(new ResultCallback<>() {
            @Override
            public void onSuccess(IncidentEvent value) {
                List<IncidentEvent> events = new ArrayList<>();
                events.add(value);
                singleEventList.setResult(events);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                singleEventList.setError(error);
            }
        });
        PendingResult<List<IncidentEvent>> referredResult = ensureEventInfo(singleEventList);

        referredResult.addListener(new ResultCallback<List<IncidentEvent>>() {
            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }

            @Override
            public void onSuccess(List<IncidentEvent> value) {
                // ensureEventInfo completes with the one-element list it was given, so element 0
                // is the fetched event.
                result.setResult(value.get(0));
            }
        });

        return result;
    }

    public PendingResult<IncidentEvent> fetchIncidentEventById(String t) {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();
        // The request carries the app locale code, read from the global app state at call time.
        api.getMessageManager().getIncidentEvent(t, GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(), new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse response) {
                new StringBuilder().append("Received response for incident event: ").append(t).append(", handling...");
                try {
                    JsonArray eventsJson = JsonParser.parseString(response.getDecryptedResponse()).getAsJsonArray();
                    List<IncidentEvent> events = new ArrayList<>();
                    for (JsonElement element : eventsJson) {
                        JsonObject eventObject = element.getAsJsonObject();
                        // Only a non-null, non-empty summary is rewritten; for example, "summary":
                        // "Port scan" becomes {"valueType": "string", "value": "Port scan"} before
                        // Gson maps the object. Null and empty summaries are left as they are.
                        if (eventObject.has("summary") && !eventObject.get("summary").isJsonNull()) {
                            String summary = eventObject.get("summary").getAsString();
                            if (!summary.isEmpty()) {
                                // wrap the plain summary text into a typed value object
                                JsonObject summaryValue = new JsonObject();
                                summaryValue.addProperty("valueType", "string");
                                summaryValue.addProperty("value", summary);
                                eventObject.remove("summary");
                                eventObject.add("summary", summaryValue);
                            }
                        }
                        IncidentEvent event = AppServices.getGson().fromJson(eventObject.toString(),
                                IncidentEvent.class);
                        // Events that Gson maps to null are skipped and do not count toward the
                        // single-event check below.
                        if (event != null) {
                            events.add(event);
                        }
                    }
                    // Exactly one event must remain; zero or several both give NotFoundError. Any
                    // exception, such as a body that is not a JSON array, gives ParseError.
                    if (events.size() == 1) {
                        result.setResult(events.get(0));
                    } else {
                        result.setError(new NotFoundError("Unable to find given incident event"));
                    }
                } catch (Exception e) {
                    result.setError(new ParseError("Failed to parse incident events!", e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Fetches the events by id and stores each one on the background executor; the first store
     * that throws fails the whole result with MessageError, and the events after it are not
     * stored.
     */
    public PendingResult<List<IncidentEvent>> fetchAndCacheIncidentEvents(List<String> ids) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        fetchIncidentEventsByIds(ids).addListener(new ResultCallback<List<IncidentEvent>>() {
            private static void cacheEvents(List<IncidentEvent> events, ImmediateResult<List<IncidentEvent>> result) {
                try {
                    for (IncidentEvent event : events) {
                        app.incident.IncidentRepository.storeFullIncident(AppServices.getGson(), event);
                    }
                    result.setResult(events);
                } catch (Exception e) {
                    result.setError(new MessageError("Failed to save incidents to cache", e));
                }
            }

            @Override
            public void onSuccess(List<IncidentEvent> value) {
                new StringBuilder().append("Got ").append(value.size())
                        .append(" incident events from the network, caching");
                BackgroundExecutor.get().execute(
                        () -> cacheEvents(value, result)
                );
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Same caching flow as fetchAndCacheIncidentEvents, except that the events come from
     * fetchGroupIncidentEvents for one group id.
     */
    public PendingResult<List<IncidentEvent>> fetchAndCacheGroupIncidentEvents(String groupId) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        fetchGroupIncidentEvents(groupId).addListener(new ResultCallback<List<IncidentEvent>>() {
            private static void cacheEvents(List<IncidentEvent> events, ImmediateResult<List<IncidentEvent>> result) {
                try {
                    for (IncidentEvent event : events) {
                        app.incident.IncidentRepository.storeFullIncident(AppServices.getGson(), event);
                    }
                    result.setResult(events);
                } catch (Exception e) {
                    result.setError(new MessageError("Failed to save incidents to cache", e));
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }

            @Override
            public void onSuccess(List<IncidentEvent> value) {
                BackgroundExecutor.get().execute(
                        () -> cacheEvents(value, result)
                );
            }
        });
        return result;
    }

    public PendingResult<List<IncidentEvent>> fetchIncidentEventsByIds(List<String> ids) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
            result.setError(new UnsupportedVersionError("5.2+"));
            return result;
        }
        // All ids are sent in one array with the current locale code; elements the breach store
        // parses to null are dropped, so the list can be shorter than ids.
        api.getMessageManager().fetchIncidentEvents(GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(), ids.toArray(new String[0])).addListener(new ResultCallback<List<JsonElement>>() {
            @Override
            public void onSuccess(List<JsonElement> value) {
                List<IncidentEvent> events = new ArrayList<>();
                for (JsonElement element : value) {
                    IncidentEvent event = api.breachStore.parseIncidentEvent(element);
                    if (event != null) {
                        events.add(event);
                    }
                }
                result.setResult(events);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    public PendingResult<List<IncidentEvent>> fetchGroupIncidentEvents(String groupId) {
        ImmediateResult<List<IncidentEvent>> result = new ImmediateResult<>();
        if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
            result.setError(new UnsupportedVersionError("5.2+"));
            return result;
        }
        // The group's events are requested through the message manager's setIncidentStatus call
        // with the locale code; null parses are dropped, and any exception, such as a non-array
        // body, becomes ParseError.
        api.getMessageManager().setIncidentStatus(groupId, GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(), new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse response) {
                try {
                    JsonArray eventsJson = JsonParser.parseString(response.getDecryptedResponse()).getAsJsonArray();
                    List<IncidentEvent> events = new ArrayList<>();
                    for (JsonElement element : eventsJson) {
                        IncidentEvent event = api.breachStore.parseIncidentEvent(element);
                        if (event != null) {
                            events.add(event);
                        }
                    }
                    result.setResult(events);
                } catch (Exception e) {
                    result.setError(new ParseError("Failed to parse incident events!", e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    public PendingResult<IncidentGroup> fetchIncidentGroupFromNetwork(@NotNull String id) {
        ImmediateResult<IncidentGroup> result = new ImmediateResult<>();
        if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
            result.setError(new UnsupportedVersionError("5.2+"));
            return result;
        }
        api.getMessageManager().getIncidentGroup(id, GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(), new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse response) {
                try {
                    // Every array element is parsed and kept; anything other than exactly one
                    // group fails with NotFoundError, and exceptions are logged and become
                    // MessageError.
                    JsonArray groupsJson = JsonParser.parseString(response.getDecryptedResponse()).getAsJsonArray();
                    List<IncidentGroup> groups = new ArrayList<>();
                    for (JsonElement element : groupsJson) {
                        groups.add(api.breachStore.parseIncidentGroup(element));
                    }
                    if (groups.size() == 1) {
                        result.setResult(groups.get(0));
                    } else {
                        result.setError(new NotFoundError("Unable to find incident group specified"));
                    }
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError("Failed to get incident groups", e));
                }
            }

            @Override
            public void onError(ApiError error) {
                new StringBuilder().append("FAILED TO FETCH INCIDENT GROUP ").append(id).append(" from network: ")
                        .append(error.getDisplayMessage(api.getContext()));
                result.setError(error);
            }
        });
        return result;
    }

    public PendingResult<List<IncidentGroup>> fetchIncidentGroupsInRange(@Nullable Long did, FilterSetting.TimeFilterSetting.Value customRange) {
        // The time window runs from the filter's not-before time to the moment of the call, both
        // in epoch milliseconds, and both are computed before the version check.
        long now = DateTime.now().getMillis();
        long notBefore = FilterSetting.TimeFilterSetting.notBeforeFilterTime(customRange).getTime();
        ImmediateResult<List<IncidentGroup>> result = new ImmediateResult<>();
        if (GlobalAppState.getInstance().copyState().isVersion5Point1()) {
            result.setError(new UnsupportedVersionError("5.2+"));
            return result;
        }
        api.getMessageManager().getTimeline(did, notBefore, now, GlobalAppState.getInstance().copyState().appLocale.getLocaleCode(), new ApiCallback<SabreResponse>() {
            @Override
            public void onSuccess(SabreResponse response) {
                try {
                    JsonArray groupsJson = JsonParser.parseString(response.getDecryptedResponse()).getAsJsonArray();
                    List<IncidentGroup> groups = new ArrayList<>();
                    for (JsonElement element : groupsJson) {
                        groups.add(api.breachStore.parseIncidentGroup(element));
                    }
                    result.setResult(groups);
                } catch (Exception e) {
                    Logger.wtf(e);
                    result.setError(new MessageError("Failed to get incident groups", e));
                }
            }

            @Override
            public void onError(ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Asks app.incident.IncidentRepository for just this id, with no filter and an empty
     * highlight; the first returned incident wins, and a null value, a null list or an empty list
     * gives NotFoundError.
     */
    public PendingResult<IncidentEvent> fetchSingleIncidentEvent(@NotNull String incidentId) {
        ImmediateResult<IncidentEvent> result = new ImmediateResult<>();
        app.incident.IncidentRepository.loadIncidentsAsyncDefault(AppServices.getGson(), new String[]{incidentId}, null, "", new ResultCallback<IncidentEventList>() {
            @Override
            public void onSuccess(IncidentEventList value) {
                if (value != null) {
                    List<IncidentEvent> incidents = value.incidents;
                    if (incidents != null && incidents.size() >= 1) {
                        result.setResult(value.incidents.get(0));
                        return;
                    }
                }
                result.setError(new NotFoundError("Could not find incident with ID: " + incidentId));
            }

            @Override
            public void onError(@NotNull ApiError error) {
                result.setError(error);
            }
        });
        return result;
    }

    /**
     * Runs on the background executor; IncidentEventListCallback completes result and turns a null
     * list into an empty one.
     */
    private void fetchIncidentEventsInto(List<String> incidentIds, ImmediateResult<List<IncidentEvent>> result) {
        app.incident.IncidentRepository.loadIncidentsAsyncDefault(AppServices.getGson(), incidentIds.toArray(new String[0]), null, "",
                new IncidentEventListCallback(this, result));
    }

    /**
     * The view item is built by the group itself from its device infos, which need the context.
     */
    private static IncidentGroupItem toGroupView(Context context, IncidentGroup group) {
        return group.getWithDeviceInfos(context);
    }

    public List<IncidentGroupItem> getIncidentGroupViews(@Nullable Long did, FilterSettings filters, String incidentGroupName, Context context) {
        return buildIncidentGroupViews(did, filters, incidentGroupName, context, false);
    }

    /**
     * Filtering by device id, filters and group name happens inside the DAO helper query;
     * queryCache is passed through as given.
     */
    public List<IncidentGroup> getCachedIncidentGroups(@Nullable Long did, FilterSettings filters, String incidentGroupName, boolean queryCache) {
        return dbProvider.getValue().getAppStateDaoHelper().queryIncidentGroupsFiltered(did, filters, incidentGroupName, queryCache);
    }

    /**
     * Pipeline: fetch the events by id, store them, then request their missing breaches, devices
     * and comments before completing.
     */
    public PendingResult<List<IncidentEvent>> fetchEnsuredIncidentEventsByIds(List<String> ids) {
        return ensureEventInfo(fetchAndCacheIncidentEvents(ids));
    }

    /**
     * Group form of fetchEnsuredIncidentEventsByIds; IncompleteEventCheck uses it when it
     * refetches incomplete events.
     */
    public PendingResult<List<IncidentEvent>> fetchEnsuredIncidentEvents(String groupId) {
        return ensureEventInfo(fetchAndCacheGroupIncidentEvents(groupId));
    }

    /**
     * Returns the single shared data source, so every caller works with the same instance.
     */
    public DataSource<ZalvoNorSummaryData, Void> getZalvoNorSummary() {
        return zalvoNorSummary;
    }

    /**
     * Marks a failure of the group source itself in ensureGroupDevices and holds the original
     * error as its only member.
     */
    public static class GroupFetchError extends CompositeError {
        public GroupFetchError(ApiError error) {
            super(Collections.singletonList(error));
        }
    }

    /**
     * Marks a failure of the device fetch that ensureGroupDevices starts after the groups arrive,
     * holding that error as its only member.
     */
    public static class DeviceUpdateError extends CompositeError {
        public DeviceUpdateError(ApiError error) {
            super(Collections.singletonList(error));
        }
    }
}
