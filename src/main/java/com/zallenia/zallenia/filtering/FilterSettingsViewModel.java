package com.zallenia.zallenia.filtering;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

/**
 * Holds the filter settings that a list page and its filter page share. One instance per
 * {@link FilterViewModelKey} in the activity's view model store, handed out by
 * {@link FiltersManager#fetchViewModel}.
 */
public class FilterSettingsViewModel extends ViewModel {
    private FilterSettings filterSettings;

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    void setFilterSettings(FilterSettings filterSettings) {
        this.filterSettings = filterSettings;
    }

    /**
     * Names the settings class, whether its values are kept in the preferences, and for
     * non-persistent settings an id that separates the instances and the arguments handed to
     * {@link FilterSettings#init}.
     */
    public static class FilterViewModelKey implements Parcelable {
        private final String settingsClassName;
        private final boolean persistent;
        @Nullable private final String id;
        @Nullable private final Bundle arguments;

        private FilterViewModelKey(String settingsClassName, boolean persistent, @Nullable String id, @Nullable Bundle arguments) {
            this.settingsClassName = settingsClassName;
            this.persistent = persistent;
            this.id = id;
            this.arguments = arguments;
        }

        public static FilterViewModelKey createForPersistentFilterSettings(Class<? extends FilterSettingsBase> settingsClass) {
            return new FilterViewModelKey(settingsClass.getName(), true, null, null);
        }

        public static FilterViewModelKey createForNonPersistentFilterSettings(Class<? extends FilterSettingsBase> settingsClass, String id) {
            return createForNonPersistentFilterSettings(settingsClass, id, null);
        }

        public static FilterViewModelKey createForNonPersistentFilterSettings(Class<? extends FilterSettingsBase> settingsClass, String id, @Nullable Bundle arguments) {
            return new FilterViewModelKey(settingsClass.getName(), false, id, arguments);
        }

        @SuppressWarnings("unchecked")
        public Class<? extends FilterSettingsBase> getSettingsClass() {
            try {
                return (Class<? extends FilterSettingsBase>) Class.forName(settingsClassName);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isPersistent() {
            return persistent;
        }

        @Nullable
        public Bundle getArguments() {
            return arguments;
        }

        /** The view model store key. */
        @NonNull
        @Override
        public String toString() {
            return "FilterSettingsViewModel:" + settingsClassName + (persistent ? ":persistent" : ":" + id);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FilterViewModelKey && toString().equals(o.toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(settingsClassName);
            dest.writeInt(persistent ? 1 : 0);
            dest.writeString(id);
            dest.writeBundle(arguments);
        }

        public static final Creator<FilterViewModelKey> CREATOR = new Creator<FilterViewModelKey>() {
            @Override
            public FilterViewModelKey createFromParcel(Parcel in) {
                return new FilterViewModelKey(in.readString(), in.readInt() == 1, in.readString(), in.readBundle(FilterViewModelKey.class.getClassLoader()));
            }

            @Override
            public FilterViewModelKey[] newArray(int size) {
                return new FilterViewModelKey[size];
            }
        };
    }
}
