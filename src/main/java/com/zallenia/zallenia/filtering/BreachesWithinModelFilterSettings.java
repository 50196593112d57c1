/*
 * Extends the breaches settings for the breaches of one model, replacing the time filter with one
 * bound to a model UUID. The UUID comes from the init Bundle and is held in transient fields that
 * Gson skips. It is copied into the time filter after the settings are built and again after
 * loading from a serialized state.
 */
package com.zallenia.zallenia.filtering;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.filtering.FilterSetting.BreachesTimeFilterSetting;
import com.zallenia.zallenia.main.models.ModelDetailsFragment;
import com.zallenia.zallenia.utilities.GsonSerializable;

import app.ui.fragments.SwipeRefreshViewModel;

import org.jetbrains.annotations.NotNull;

@GsonSerializable
public class BreachesWithinModelFilterSettings extends BreachesFilterSettings {
    private static final String MODEL_ARGS_KEY = "modelUUID";
    private transient String modelUUID;

    public static FilterSettingsViewModel.FilterViewModelKey getFilterSettingsViewModelKey(@NotNull String modelUUID) {
        Bundle b = new Bundle();
        b.putString(MODEL_ARGS_KEY, modelUUID);
        // The model UUID serves both as the key id and as the Bundle value that init reads back.
        return FilterSettingsViewModel.FilterViewModelKey.createForNonPersistentFilterSettings(BreachesWithinModelFilterSettings.class, modelUUID, b);
    }

    @Override
    protected void addSettings() {
        super.addSettings();

        initSettingTransientState();
    }

    @Override
    public void init(@NotNull Bundle arguments) {
        // Bundle.getString returns null when the key is absent, and that null then reaches the
        // time filter as its UUID.
        this.modelUUID = arguments.getString(MODEL_ARGS_KEY);
    }

    @Override
    public void onLoadedFromSerializedState() {
        super.onLoadedFromSerializedState();

        // Re-applies the UUID, since the deserialized time filter has its transient field unset.
        initSettingTransientState();
    }

    private void initSettingTransientState() {
        BreachesWithinModelTimeFilterSetting timeFilter = getSettingOrThrow(BreachesWithinModelTimeFilterSetting.class);
        timeFilter.modelUUID = modelUUID;
    }

    @Override
    protected BreachesTimeFilterSetting getTimeFilterSetting() {
        return new BreachesWithinModelTimeFilterSetting();
    }

    /**
     * Time filter whose refresh view model targets the screen of the model whose UUID it holds.
     */
    public static class BreachesWithinModelTimeFilterSetting extends BreachesTimeFilterSetting {
        private transient String modelUUID;
        @Nullable
        @Override
        protected SwipeRefreshViewModel getRefreshViewModel(ViewModelStoreOwner storeOwner) {
            return ModelDetailsFragment.createLoadingViewModel(storeOwner, getTargetModelUUID());
        }

        @Nullable
        @Override
        protected String getTargetModelUUID() {
            return modelUUID;
        }
    }
}
