package com.zallenia.zallenia.filtering;

import android.os.Bundle;

import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.filtering.FilterSetting.SolririaSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.SolririaTypeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelCategoryAllEnabledByDefaultFilterSettingCollapsed;
import com.zallenia.zallenia.filtering.FilterSetting.ModelDirectoryBlacklistFilterNotCollapsed;
import com.zallenia.zallenia.filtering.FilterSetting.ModelTagsWhitelistFilterNotCollapsed;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.TimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel.FilterViewModelKey;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.utilities.GsonSerializable;

import app.ui.fragments.SwipeRefreshViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filter settings for the Solriria list, optionally limited to one device. deviceID is transient,
 * so it is not serialized and has to be pushed into the time setting again after loading.
 */
@GsonSerializable
public class SolririaFilterSettings extends FilterSettingsBase {
    private static final String DEVICE_ARG_KEY = "deviceID";

    /**
     * Stays null until init runs. Copies of this value in the time setting are only as current as
     * the last initTransientSettingValues call.
     */
    private transient @Nullable Long deviceID;

    /**
     * A non-persistent key per device. The id string separates instances, and the bundle hands the
     * id to init.
     */
    public static FilterViewModelKey getSolririaListFilterViewModelKeyForDevice(long deviceID) {
        Bundle b = new Bundle();
        b.putLong(DEVICE_ARG_KEY, deviceID);
        return FilterViewModelKey.createForNonPersistentFilterSettings(SolririaFilterSettings.class, deviceID + "", b);
    }

    @Override
    protected void addSettings() {
        super.addSettings();

        appendExpectedFilterSetting(new SolririaTimeFilterSetting());
        appendExpectedFilterSetting(new SolririaSortSetting());
        appendExpectedFilterSetting(new SolririaThreatMinimumThresholdFilter());
        appendExpectedFilterSetting(new SolririaTypeFilterSetting());
        appendExpectedFilterSetting(new ModelTagsWhitelistFilterNotCollapsed());
        appendExpectedFilterSetting(new ModelDirectoryBlacklistFilterNotCollapsed());
        appendExpectedFilterSetting(new ModelCategoryAllEnabledByDefaultFilterSettingCollapsed());

        // Pushes whatever deviceID holds at this point, which is null if init has not run yet.
        initTransientSettingValues();
    }

    @Override
    public void init(@NotNull Bundle arguments) {
        // Bundle.getLong returns 0 when the key is absent, so deviceID is never null after this
        // call.
        deviceID = arguments.getLong(DEVICE_ARG_KEY);
    }

    @Override
    public void onLoadedFromSerializedState() {
        // The time setting's transient deviceID is lost on deserialization, so it is restored
        // after the base state has loaded.
        super.onLoadedFromSerializedState();

        initTransientSettingValues();
    }

    /**
     * Throws if SolririaTimeFilterSetting is not registered, so it must stay in addSettings.
     */
    private void initTransientSettingValues() {
        SolririaTimeFilterSetting timeSetting = getSettingOrThrow(SolririaTimeFilterSetting.class);
        timeSetting.deviceID = deviceID;
    }

    @GsonSerializable
    public static class SolririaTimeFilterSetting extends TimeFilterSetting {

        /**
         * Set only by the owning SolririaFilterSettings. A null value is passed through unchanged
         * to the refresh view model.
         */
        private transient @Nullable Long deviceID = null;

        /**
         * These three flags together mark this time filter as applying to Solriria actions only.
         */
        @Override
        protected boolean isForIncidents() {
            return false;
        }

        @Override
        protected boolean isForAntigenas() {
            return true;
        }

        @Override
        protected boolean isForBreaches() {
            return false;
        }

        @Override
        public Value getDefaultValue() {
            return Value.LAST_24_HR;
        }

        @Nullable
        @Override
        protected SwipeRefreshViewModel getRefreshViewModel(ViewModelStoreOwner storeOwner) {
            return SolririaListFragment.createViewModel(storeOwner, getTargetDevice(), null);
        }

        @Nullable
        @Override
        protected Long getTargetDevice() {
            return deviceID;
        }
    }


    /**
     * Score threshold for Solriria actions. It defaults to 0.0 and is shown on the main filter
     * screen instead of the advanced section.
     */
    public static class SolririaThreatMinimumThresholdFilter extends ThreatMinimumThresholdFilter {
        @Override
        protected Float getDefaultValue() {
            // Do not filter out any solriria alert on first launch
            return 0.0f;
        }

        @Override
        public boolean isHiddenInAdvancedSection() {
            return false; // Show this filter setting in the main screen directly
        }
    }
}
