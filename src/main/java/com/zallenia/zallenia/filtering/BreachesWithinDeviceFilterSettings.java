/*
 * Extends the breaches settings for the breaches of one device. It swaps in a time filter bound to
 * the device and adds model category, MITRE tactics, model directory and model tags filters. The
 * device id arrives through the Bundle given to init and is kept in transient fields that Gson
 * skips. initSettingTransientState copies the id into the time filter after the settings are built
 * and again after a serialized state is loaded. fetchFilterViewModelKey builds the key carrying
 * that Bundle, and fetchFilterViewModel hands the key to the FiltersManager.
 */
package com.zallenia.zallenia.filtering;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.filtering.FilterSetting.BreachesTimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.MitreTacticsWhitelistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ModelCategoryFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelDirectoryBlacklistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ModelTagsWhitelistFilter;
import com.zallenia.zallenia.utilities.GsonSerializable;

import app.devices.DeviceBreachesFragment;

import app.ui.fragments.SwipeRefreshViewModel;

import org.jetbrains.annotations.NotNull;

@GsonSerializable
public class BreachesWithinDeviceFilterSettings extends BreachesFilterSettings {
    private static final String DID_ARGS_KEY = "deviceID";
    /**
     * Being transient, this stays 0 until init runs and is not restored by deserialization.
     */
    private transient long deviceID;

    public static FilterSettingsViewModel.FilterViewModelKey fetchFilterViewModelKey(long deviceID) {
        Bundle b = new Bundle();
        b.putLong(DID_ARGS_KEY, deviceID);
        // The key id is the device id as text (42 becomes "42"), and the Bundle holds the same id
        // under DID_ARGS_KEY for init to read.
        return FilterSettingsViewModel.FilterViewModelKey.createForNonPersistentFilterSettings(BreachesWithinDeviceFilterSettings.class, deviceID + "", b);
    }

    @Override
    protected void addSettings() {
        super.addSettings();

        appendExpectedFilterSetting( new ModelCategoryFilterSetting());
        appendExpectedFilterSetting( new MitreTacticsWhitelistFilter());
        appendExpectedFilterSetting( new ModelDirectoryBlacklistFilter());
        appendExpectedFilterSetting( new ModelTagsWhitelistFilter());

        // This lookup works because getTimeFilterSetting below makes the base addSettings register
        // a BreachesWithinDeviceTimeFilterSetting.
        initSettingTransientState();
    }

    @Override
    public void init(@NotNull Bundle arguments) {
        this.deviceID = arguments.getLong(DID_ARGS_KEY);
    }

    @Override
    public void onLoadedFromSerializedState() {
        super.onLoadedFromSerializedState();

        // Gson leaves transient fields at their defaults, so the device id has to be pushed into
        // the restored time filter again.
        initSettingTransientState();
    }

    public static FilterSettingsViewModel fetchFilterViewModel(@NotNull FiltersManager filtersManager, @NotNull ViewModelStoreOwner storeOwner, long deviceID) {
        return filtersManager.fetchViewModel(storeOwner, fetchFilterViewModelKey(deviceID));
    }

    private void initSettingTransientState() {
        BreachesWithinDeviceTimeFilterSetting timeFilter = getSettingOrThrow(BreachesWithinDeviceTimeFilterSetting.class);
        timeFilter.targetDevice = deviceID;
    }

    @Override
    protected BreachesTimeFilterSetting getTimeFilterSetting() {
        return new BreachesWithinDeviceTimeFilterSetting();
    }

    public static class BreachesWithinDeviceTimeFilterSetting extends BreachesTimeFilterSetting {
        private transient Long targetDevice;
        /**
         * Builds the refresh view model for the device's breaches screen from the stored target,
         * which may be null.
         */
        @Nullable
        @Override
        protected SwipeRefreshViewModel getRefreshViewModel(ViewModelStoreOwner storeOwner) {
            return DeviceBreachesFragment.createLoadingViewModel(storeOwner, getTargetDevice());
        }

        @Nullable
        @Override
        protected Long getTargetDevice() {
            return targetDevice;
        }
    }
}
