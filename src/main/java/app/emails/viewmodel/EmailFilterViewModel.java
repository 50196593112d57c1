/*
 * Keeps the map from filter id to query value for the email filter screen and saves it to the
 * SavedStateHandle as JSON. Recent searches are written to the Room filter DAO on the background
 * executor. Filters arrive either through loadFiltersAsync, via EmailFilterLookupCallback, or
 * through the network-only PendingResult of requestFilters. Both paths end in applyFilters, which
 * puts the time filters first and merges the list into the current map. Each query value restored
 * or added here gets an observer that re-sets the map, so observers of getFilterQueryValues hear
 * about edits inside a single value.
 */
package app.emails.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;
import com.zallenia.zallenia.emails.TimeFilterOptions;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.utilities.Action;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;
import com.google.gson.reflect.TypeToken;

import errors.ApiError;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import executors.BackgroundExecutor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import util.ArrayUtils;

public class EmailFilterViewModel extends ViewModel {
    /**
     * Stays null until it is restored or until a cached filter list is merged. Merges replace the
     * map with a new unmodifiable one instead of editing it.
     */
    private final ObservableData<Map<String, EmailAPIFilterQueryValue>> filterQueryValues = new ObservableData<>(null);
    private SavedStateHandle savedState;

    private void initialize() {}

    public EmailFilterViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;

        // Restore the search query fields
        Bundle savedSearchQueryState = savedState.get("searchQuery");
        if (savedSearchQueryState != null && savedSearchQueryState.containsKey("values")) {
            // The TypeToken keeps the generic value type, so Gson builds EmailAPIFilterQueryValue
            // objects rather than plain maps.
            Type collectionType = new TypeToken<Map<String, EmailAPIFilterQueryValue>>(){}.getType();
            Map<String, EmailAPIFilterQueryValue> savedFilterQueryValues = AppServices.getGson().fromJson(savedSearchQueryState.getString("values"), collectionType);
            for (EmailAPIFilterQueryValue filterValue : savedFilterQueryValues.values()) {
                // Restored values are newly built objects, so each gets the same change observer
                // that addFilterValue attaches to new values.
                filterValue.getValueAndIsSetLiveData().addObserver(isSet -> onFilterValueChanged(filterValue));
            }
            filterQueryValues.setValue(savedFilterQueryValues);
        }

        // Save the changes to the individual query fields of the search
        this.savedState.setSavedStateProvider("searchQuery", new SavedStateRegistry.SavedStateProvider() {
            @NonNull
            @Override
            public Bundle saveState() {
                // The provider runs at save time. A null map leaves out "values", and the
                // constructor then skips the restore.
                Bundle outBundle = new Bundle();

                Map<String, EmailAPIFilterQueryValue> unpackedFilterQueryValues = filterQueryValues.getValue();
                if (unpackedFilterQueryValues != null) {
                    outBundle.putString("values", AppServices.getGson().toJson(unpackedFilterQueryValues));
                }

                return outBundle;
            }
        });
    }

    private void onFilterValueChanged(EmailAPIFilterQueryValue filterValue) {
        // Re-sets the same map instance, which passes a change inside one query value on as a
        // change of the whole map.
        filterQueryValues.setValue(filterQueryValues.getValue());
    }

    private void onFilterValueSet(EmailAPIFilterQueryValue filterValue) {
        filterQueryValues.setValue(filterQueryValues.getValue());
    }

    private static void storeSearch(String searchStr, String searchField) {
        // Stores a single row stamped with the current time in milliseconds.
        AppServices.getRoomDb().getFilterDao().saveAll(List.of(new RecentEmailAPIFieldSearchInfo(searchField, System.currentTimeMillis(), searchStr)));
    }

    public void saveSearch(String searchStr, String searchField) {
        // The database write runs on BackgroundExecutor, not on the calling thread.
        BackgroundExecutor.get().execute(() -> storeSearch(searchStr, searchField));
    }

    /**
     * Removes the recent searches of that filter with that value, on the background executor.
     */
    public void deleteSearch(String apiFilterID, String searchValue) {
        BackgroundExecutor.get().execute(() -> AppServices.getRoomDb().getFilterDao().deleteByValue(apiFilterID, searchValue));
    }

    public void setShowingMoreColumns(boolean showingMoreColumns) {
        // Kept in saved state and read back through the live data in getShowingMoreColumns, which
        // defaults to false.
        savedState.set("showingMoreColumns", showingMoreColumns);
    }

    /**
     * Values of these filter types are never recorded as recent searches.
     */
    private final EmailAPIFilter.Type[] skippedFilterTypes = new EmailAPIFilter.Type[]{
            EmailAPIFilter.Type.BOOLEAN, EmailAPIFilter.Type.TEXT_ENUM
    };

    private void collectRecentSearch(List<RecentEmailAPIFieldSearchInfo> info, String filterId, EmailAPIFilterQueryValue v) {
        // This edits the query value itself as a side effect, so an unset time filter appears set
        // once recent searches have been saved.
        if (v.getFilterDefinition().getFilterID().equals(TimeFilterOptions.timeFilterId) && !v.isValueSet()) {
            // An unset time filter defaults to the last three days
            v.setValue(TimeFilterOptions.TimeFilterOption.LAST_3_DAY.getInternalId());
        }
        // Values that are unset, null or empty are not recorded.
        if (!v.isValueSet() || v.getValue() == null || v.getValue().isEmpty()) {
            return;
        }
        if (ArrayUtils.contains(skippedFilterTypes, v.getFilterDefinition().getType())) {
            return;
        }
        info.add(new RecentEmailAPIFieldSearchInfo(
                v.getFilterDefinition().getFilterID(),
                System.currentTimeMillis(),
                v.getValue()

        ));
    }

    /**
     * Returns early when no map exists yet. Values are collected on the calling thread and written
     * on the background executor.
     */
    public void saveRecentSearches() {
        if (filterQueryValues.getValue() == null) {
            return;
        }

        final List<RecentEmailAPIFieldSearchInfo> info = new ArrayList<>();
        filterQueryValues.getValue().forEach((filterId, v) -> collectRecentSearch(info, filterId, v));
        BackgroundExecutor.get().execute(() -> storeRecentSearches(info));
    }

    private static void storeRecentSearches(List<RecentEmailAPIFieldSearchInfo> info) {
        AppServices.getRoomDb().getFilterDao().saveAll(info);
    }

    private static void putFilter(Map<String, EmailAPIFilter> filterMap, EmailAPIFilter f) {
        filterMap.put(f.getFilterID(), f);
    }

    private Map<String, EmailAPIFilter> toFilterMap(List<EmailAPIFilter> filters) {
        // LinkedHashMap keeps the list's order. If a filter id repeats, the later filter wins but
        // keeps the first position.
        final Map<String, EmailAPIFilter> filterMap = new LinkedHashMap<>();
        filters.forEach(f -> putFilter(filterMap, f));
        return filterMap;
    }

    private static void updateOrRemoveFilter(Map<String, EmailAPIFilter> filterMap, Map<String, EmailAPIFilterQueryValue> fqValues, Map.Entry<String, EmailAPIFilterQueryValue> filterQueryValueEntry) {
        // Values whose filter id is no longer in the list are removed. Values that remain take the
        // new filter definition.
        final EmailAPIFilter matchingFilter = filterMap.get(filterQueryValueEntry.getKey());
        if (matchingFilter == null) {
            fqValues.remove(filterQueryValueEntry.getKey());
        } else {
            filterQueryValueEntry.getValue().updateEmailAPIFilterDefinition(matchingFilter);
        }
    }

    private void addFilterValue(Map<String, EmailAPIFilterQueryValue> fqValues, String fvID, EmailAPIFilter f) {
        // Existing ids keep their current value objects and entries. Only ids missing from the map
        // get a new value with a change observer.
        if (!fqValues.containsKey(fvID)) {
            final EmailAPIFilterQueryValue filterQueryValue = new EmailAPIFilterQueryValue(f);
            filterQueryValue.getValueAndIsSetLiveData().addObserver(isSet -> onFilterValueSet(filterQueryValue));
            fqValues.put(fvID, filterQueryValue);
        }
    }

    private Map<String, EmailAPIFilterQueryValue> mergeFilterValues(boolean isFromCache, List<EmailAPIFilter> filters, Map<String, EmailAPIFilterQueryValue> fqValues) {
        // Yields null when the result is not from cache or the list is null. Example: cached
        // [time, A, B] merged with current {A, C} removes C, updates A, and yields {A, time, B}.
        if (!isFromCache || filters == null) {
            return null;
        }

        Map<String, EmailAPIFilter> filterMap = new LinkedHashMap<>(toFilterMap(filters));
        if (fqValues == null) {
            fqValues = new LinkedHashMap<>();
        } else {
            // The merge works on a copy, because a map from an earlier merge is unmodifiable.
            fqValues = new LinkedHashMap<>(fqValues);
        }
        final Map<String, EmailAPIFilterQueryValue> finalFqValues = fqValues;

        // Remove any values that are not applicable anymore, update filter definitions from known filters
        new HashSet<>(fqValues.entrySet()).forEach(fqv -> updateOrRemoveFilter(filterMap, finalFqValues, fqv));

        // Add any missing query values
        filterMap.forEach((id, f) -> addFilterValue(finalFqValues, id, f));
        return Collections.unmodifiableMap(fqValues);
    }

    final void applyFilters(@NotNull Context context, boolean isFromCache, List<EmailAPIFilter> filters) {
        // The list is copied before the time filters are added, so the caller's list is left
        // unchanged. A null list skips both steps.
        if(filters != null)
            filters = new ArrayList<>(filters);
        if(filters != null) {
            // Time filters come before the fetched filters
            filters.addAll(0, TimeFilterOptions.getTimeFilters(context));
        }
        List<EmailAPIFilter> finalFilters = filters;
        // update hands the current map to mergeFilterValues, and whatever it returns, including
        // null, becomes the new value.
        filterQueryValues.update(m -> mergeFilterValues(isFromCache, finalFilters, m));
    }

    private void fetchFilters(Context context, Action<ApiError> errorCallback) {
        // The results arrive at EmailFilterLookupCallback, which feeds them into applyFilters or
        // reports errors to errorCallback.
        AppServices.getUserSession().emailRepository.getApiFilterLoader().fetchAsync(null, new EmailFilterLookupCallback(this, context, errorCallback));
    }

    public void loadFiltersAsync(Context context, Action<ApiError> errorCallback) {
        BackgroundExecutor.get().execute(() -> fetchFilters(context, errorCallback));
    }

    @NotNull
    public PendingResult<DataSource.DataResult<List<EmailAPIFilter>>> requestFilters(Context context) {
        // applyFilters runs before the result is passed on to the caller, and it merges only if
        // the result reports isFromCache.
        return AppServices.getUserSession().emailRepository.getApiFilterLoader()
                .fetch(FetchStrategy.NETWORK_ONLY, null)
                .transform((result, filters) -> deliverFilters(context, result, filters));
    }

    private void deliverFilters(Context context, ImmediateResult<DataSource.DataResult<List<EmailAPIFilter>>> result, DataSource.DataResult<List<EmailAPIFilter>> filters) {
        applyFilters(context, filters.isFromCache(), filters.getValue());
        result.setResult(filters);
    }

    public ObservableValue<Map<String, EmailAPIFilterQueryValue>> getFilterQueryValues() {
        return filterQueryValues;
    }

    public ObservableValue<Boolean> getShowingMoreColumns() {
        return ObservableValue.fromLiveData(savedState.getLiveData("showingMoreColumns", false));
    }

    public static EmailFilterViewModel getInstance(@NotNull ViewModelStoreOwner viewModelStoreOwner) {
        // A fixed key gives one shared instance per store owner.
        EmailFilterViewModel viewModel = new ViewModelProvider(viewModelStoreOwner).get(EmailFilterViewModel.class.getName(), EmailFilterViewModel.class);
        viewModel.initialize();
        return viewModel;
    }
}
