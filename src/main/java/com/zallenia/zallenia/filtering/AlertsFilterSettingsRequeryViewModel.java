/*
 * Keeps a small record of the last network fetch for one screen and answers whether new filter
 * settings can be served from data already held. markFetchingWithSettings writes the fetch's
 * time-window start, the wall-clock time and the score threshold into a SavedStateHandle.
 * requiresNetworkRefetch reads those values back and compares them with the new settings. Callers
 * should mark each fetch so later checks compare against it; when nothing is stored, the fallback
 * values make every check ask for a refetch. Instances are obtained per screen through the
 * getInstance variants, which build distinct ViewModelProvider keys.
 */
package com.zallenia.zallenia.filtering;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.main.models.ModelDetailsFragment;

import app.devices.DeviceBreachesFragment;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the time filter, time and score of the last fetch
 * to decide whether a network refetch is required.
 */
public class AlertsFilterSettingsRequeryViewModel extends ViewModel implements FilterSettingsRequeryViewModel {

    /**
     * Backs all three stored values, so they live with the ViewModel and are also kept in its
     * saved state.
     */
    private SavedStateHandle savedStateHandle;

    private final String KEY_FILTER_TIME_FETCHED_RECENTLY = "fetchedRecentlyTime";
    private final String KEY_TIME_OF_RECENT_FETCH = "timeOfRecentFetch";
    private final String KEY_SCORE_OF_LAST_FETCH = "scoreLastFetched";

    public AlertsFilterSettingsRequeryViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    /**
     * Falls back to 0 when no fetch was marked, which makes the five-minute age check in
     * requiresNetworkRefetch true for any real clock time.
     */
    private long getFetchedRecentlyTime() {
        if (!this.savedStateHandle.contains(KEY_TIME_OF_RECENT_FETCH))
            return 0;
        Long fetchedRecentlyTime = this.savedStateHandle.get(KEY_TIME_OF_RECENT_FETCH);
        Objects.requireNonNull(fetchedRecentlyTime);
        return fetchedRecentlyTime;
    }

    /**
     * Falls back to Long.MAX_VALUE, so any requested start time compares as older and forces a
     * refetch.
     */
    private long getFilterTimePeriodFetchedRecently() {
        if (!this.savedStateHandle.contains(KEY_FILTER_TIME_FETCHED_RECENTLY))
            return Long.MAX_VALUE;
        Long filterTimePeriod = this.savedStateHandle.get(KEY_FILTER_TIME_FETCHED_RECENTLY);
        Objects.requireNonNull(filterTimePeriod);
        return filterTimePeriod;
    }

    public static AlertsFilterSettingsRequeryViewModel getInstance(@NotNull ViewModelStoreOwner storeOwner, Class<? extends Fragment> targetFragmentClass) {
        return getInstance(storeOwner, targetFragmentClass, null);
    }

    /**
     * Falls back to 1.1f, so any threshold below it, including the 0.0f default used for a missing
     * setting, forces a refetch.
     */
    private float getRecentFetchedScore() {
        if (!this.savedStateHandle.contains(KEY_SCORE_OF_LAST_FETCH))
            return 1.1f;
        Float score = this.savedStateHandle.get(KEY_SCORE_OF_LAST_FETCH);
        Objects.requireNonNull(score);
        return score;
    }

    /**
     * The key joins a fixed prefix, the fragment class name and the optional unique value. For
     * example, DeviceBreachesFragment with "device:42" gives the prefix, then the class name, then
     * "device:42". A null unique adds nothing, so screens of one class that pass no unique value
     * share a single instance.
     */
    public static AlertsFilterSettingsRequeryViewModel getInstance(@NotNull ViewModelStoreOwner storeOwner, Class<? extends Fragment> targetFragmentClass, @Nullable Object unique) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(storeOwner);
        return viewModelProvider.get("AlertsFilterSettingsRequeryViewModel" + targetFragmentClass.getName() + (unique == null ? "" : unique.toString()), AlertsFilterSettingsRequeryViewModel.class);
    }

    public static AlertsFilterSettingsRequeryViewModel getInstanceForDeviceBreaches(@NotNull ViewModelStoreOwner storeOwner, long deviceID) {
        return getInstance(storeOwner, DeviceBreachesFragment.class, "device:" + deviceID);
    }

    public static AlertsFilterSettingsRequeryViewModel getInstanceForModelsBreaches(@NotNull ViewModelStoreOwner storeOwner, String modelUUID) {
        return getInstance(storeOwner, ModelDetailsFragment.class, "model:" + modelUUID);
    }

    @Override
    public void markFetchingWithSettings(FilterSettings filterSettings) {
        // Stores the start of the time window in epoch milliseconds; a later window that starts
        // earlier needs data that is not held locally.
        savedStateHandle.set(KEY_FILTER_TIME_FETCHED_RECENTLY, filterSettings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime().getTime());
        savedStateHandle.set(KEY_TIME_OF_RECENT_FETCH, System.currentTimeMillis());
        // A missing threshold setting is recorded as 0.0f, the same default requiresNetworkRefetch
        // uses, so the two values stay comparable.
        savedStateHandle.set(KEY_SCORE_OF_LAST_FETCH, filterSettings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0f));
    }

    @Override
    public boolean requiresNetworkRefetch(FilterSettings filterSettings) {
        // Require refetching if the last fetch was more than 5min ago
        if (System.currentTimeMillis() - (getFetchedRecentlyTime()) > 1000*60*5) {
            return true;
        }
        // If the user now wants to see even older data then refetch
        if (filterSettings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime().getTime() < getFilterTimePeriodFetchedRecently()) {
            return true;
        }
        // If now the minimum score threshold is smaller, then require a refetch
        float newValue = filterSettings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0.0f);
        // For example, if the last fetch used 0.5, lowering the threshold to 0.3 refetches, while
        // raising it to 0.7 only narrows what is already held.
        if (newValue < getRecentFetchedScore()) {
            return true;
        }
        // No need to do a refetch of the data, we have everything locally
        return false;
    }

}
