package com.zallenia.zallenia.filtering;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the filter settings of the pages. Persistent settings are one shared instance per class
 * whose values are kept in the shared preferences (as JSON, one entry per setting class) and saved
 * on every change; non-persistent settings are new instances, kept only by their view model.
 */
public class FiltersManager {
    private static final String PREFS_KEY_PREFIX = "filterSettings:";

    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();
    private final Map<Class<?>, FilterSettingsBase> persistentSettings = new HashMap<>();

    public FiltersManager(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends FilterSettingsBase> T getPersistentFilterSettings(Class<T> settingsClass) {
        FilterSettingsBase settings = persistentSettings.get(settingsClass);
        if (settings == null) {
            settings = create(settingsClass, null);
            load(settings);
            settings.addObserver(changed -> save((FilterSettingsBase) changed));
            persistentSettings.put(settingsClass, settings);
        }
        return (T) settings;
    }

    public <T extends FilterSettingsBase> T getNonPersistentFilterSettings(Class<T> settingsClass, @Nullable Bundle arguments) {
        return create(settingsClass, arguments);
    }

    /**
     * The view model of the key in the owner's store, given its settings the first time.
     */
    public FilterSettingsViewModel fetchViewModel(@NonNull ViewModelStoreOwner owner, @NonNull FilterSettingsViewModel.FilterViewModelKey key) {
        FilterSettingsViewModel viewModel = new ViewModelProvider(owner).get(key.toString(), FilterSettingsViewModel.class);
        if (viewModel.getFilterSettings() == null) {
            if (key.isPersistent()) {
                viewModel.setFilterSettings(getPersistentFilterSettings(key.getSettingsClass()));
            } else {
                viewModel.setFilterSettings(getNonPersistentFilterSettings(key.getSettingsClass(), key.getArguments()));
            }
        }
        return viewModel;
    }

    private static <T extends FilterSettingsBase> T create(Class<T> settingsClass, @Nullable Bundle arguments) {
        T settings;
        try {
            settings = settingsClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + settingsClass.getName(), e);
        }
        settings.setUp(arguments);
        return settings;
    }

    private static String prefsKey(FilterSettingsBase settings) {
        return PREFS_KEY_PREFIX + settings.getClass().getName();
    }

    private void save(FilterSettingsBase settings) {
        JsonObject json = new JsonObject();
        for (FilterSetting<?> setting : settings.getAllFilterSettings()) {
            json.add(setting.getClass().getName(), gson.toJsonTree(setting.getValue()));
        }
        sharedPreferences.edit().putString(prefsKey(settings), json.toString()).apply();
    }

    /**
     * Reads the stored values back. A value that no longer parses keeps the setting's default.
     */
    private void load(FilterSettingsBase settings) {
        String stored = sharedPreferences.getString(prefsKey(settings), null);
        if (stored == null) {
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(stored).getAsJsonObject();
            for (FilterSetting<?> setting : settings.getAllFilterSettings()) {
                JsonElement element = json.get(setting.getClass().getName());
                if (element == null) {
                    continue;
                }
                try {
                    FilterSetting<?> parsed = gson.fromJson(element.isJsonNull() ? null : wrap(element), setting.getClass());
                    if (parsed != null) {
                        FilterSettingsBase.copyValue(setting, parsed.getValue());
                    }
                } catch (RuntimeException ignored) {
                    // Keeps the default of a setting whose stored form changed.
                }
            }
        } catch (RuntimeException ignored) {
            return;
        }
        settings.onLoadedFromSerializedState();
    }

    /** Gson reads the setting's own (generic) value field, so the value is stored under its name. */
    private static JsonObject wrap(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add("value", value);
        return object;
    }
}
