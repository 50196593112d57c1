package com.zallenia.zallenia.filtering;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.oberservableData.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base of the page filter settings. Subclasses register their settings in {@link #addSettings()},
 * which {@link #setUp(Bundle)} runs after {@link #init(Bundle)} has received the key's arguments.
 */
@GsonSerializable
public abstract class FilterSettingsBase implements FilterSettings {

    private final transient List<FilterSetting<?>> settings = new ArrayList<>();
    private final transient Observable.Source<FilterSettings> observerHelper = new Observable.Source<>();
    private transient boolean setUp = false;

    /**
     * Runs init with the arguments (if any), then registers the settings. Called once by the
     * {@link FiltersManager}.
     */
    final void setUp(Bundle arguments) {
        if (setUp) {
            return;
        }
        setUp = true;
        if (arguments != null) {
            init(arguments);
        }
        addSettings();
    }

    /** Registers the settings common to every page: none so far. */
    protected void addSettings() {
    }

    @SuppressWarnings("unchecked")
    protected void appendExpectedFilterSetting(FilterSetting<?> setting) {
        settings.add(setting);
        ((FilterSetting<Object>) setting).addObserver(value -> observerHelper.notifyObservers(this));
    }

    @Override
    public void init(@NonNull Bundle arguments) {
    }

    @Override
    public void onLoadedFromSerializedState() {
    }

    @Override
    public Collection<FilterSetting<?>> getAllFilterSettings() {
        return Collections.unmodifiableList(settings);
    }

    @Override
    public boolean hasSetting(Class<?> settingClass) {
        return findSetting(settingClass) != null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <S extends FilterSetting<?>> S getSettingOrThrow(Class<S> settingClass) {
        FilterSetting<?> setting = findSetting(settingClass);
        if (setting == null) {
            throw new IllegalArgumentException("No filter setting " + settingClass.getSimpleName() + " in " + getClass().getSimpleName());
        }
        return (S) setting;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T, S extends FilterSetting<T>> T getSettingValueOrDefault(Class<S> settingClass, T defaultValue) {
        FilterSetting<?> setting = findSetting(settingClass);
        return setting == null ? defaultValue : (T) setting.getValue();
    }

    private FilterSetting<?> findSetting(Class<?> settingClass) {
        for (FilterSetting<?> setting : settings) {
            if (settingClass.isInstance(setting)) {
                return setting;
            }
        }
        return null;
    }

    @Override
    public void resetAllFilterSettingsToDefault() {
        for (FilterSetting<?> setting : settings) {
            setting.resetToDefaultValue();
        }
    }

    /**
     * A setting takes the value of the other set's setting of its own class, or else of the
     * other's setting whose class it extends.
     */
    @Override
    public void inheritOverlappingFromOtherSettings(FilterSettings other) {
        if (other == null) {
            return;
        }
        for (FilterSetting<?> mine : settings) {
            FilterSetting<?> match = null;
            for (FilterSetting<?> theirs : other.getAllFilterSettings()) {
                if (theirs.getClass() == mine.getClass()) {
                    match = theirs;
                    break;
                }
                if (match == null && theirs.getClass().isInstance(mine)) {
                    match = theirs;
                }
            }
            if (match != null) {
                copyValue(mine, match.getValue());
            }
        }
    }

    /** Sets the value without starting the data refresh that a time filter change starts. */
    @SuppressWarnings("unchecked")
    static void copyValue(FilterSetting<?> target, Object value) {
        if (target instanceof FilterSetting.TimeFilterSetting && value instanceof FilterSetting.TimeFilterSetting.Value) {
            ((FilterSetting.TimeFilterSetting) target).setFilterValueWithoutUpdatingData((FilterSetting.TimeFilterSetting.Value) value);
        } else if (target instanceof FilterSetting.SimpleFilterSetting) {
            ((FilterSetting.SimpleFilterSetting<Object>) target).setFilterValue(value);
        }
    }

    @Override
    public void addObserver(Observer<FilterSettings> observer) {
        observerHelper.addObserver(observer);
    }

    @Override
    public void addObserverWithLifecycle(LifecycleOwner owner, Observer<FilterSettings> observer) {
        observerHelper.addObserverWithLifecycle(owner, observer);
    }

    @Override
    public void removeObserver(Observer<FilterSettings> observer) {
        observerHelper.removeObserver(observer);
    }
}
