package com.zallenia.zallenia.filtering;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Collection;

/**
 * An ordered set of {@link FilterSetting}s of one page (alerts, incidents, Solriria actions, ...),
 * looked up by their class. Observers are told whenever one of the settings changes.
 */
public interface FilterSettings {

    /** The settings in the order they were registered. */
    Collection<FilterSetting<?>> getAllFilterSettings();

    /** True if a setting of the given class (or a subclass of it) is registered. */
    boolean hasSetting(Class<?> settingClass);

    /** The first registered setting that is an instance of the given class; throws if there is none. */
    @NonNull <S extends FilterSetting<?>> S getSettingOrThrow(Class<S> settingClass);

    /** The value of the first registered setting of the given class, or defaultValue if there is none. */
    <T, S extends FilterSetting<T>> T getSettingValueOrDefault(Class<S> settingClass, T defaultValue);

    void resetAllFilterSettingsToDefault();

    /** Copies the values of the settings that the other set holds too. */
    void inheritOverlappingFromOtherSettings(FilterSettings other);

    /** Hands the arguments of a non-persistent key to the settings, before they are registered. */
    void init(@NonNull Bundle arguments);

    /** Called after the persisted values were read back into the settings. */
    void onLoadedFromSerializedState();

    void addObserver(Observer<FilterSettings> observer);

    void addObserverWithLifecycle(LifecycleOwner owner, Observer<FilterSettings> observer);

    void removeObserver(Observer<FilterSettings> observer);

    @Nullable default Bundle getArguments() {
        return null;
    }
}
