/*
 * Defines the filter and sort settings that list screens keep, each holding one value of its own
 * type and telling registered observers whenever that value is set. Every concrete setting here
 * extends SimpleFilterSetting, directly or through TimeFilterSetting. SimpleFilterSetting seeds
 * the value from getDefaultValue() in its constructor, routes changes through setFilterValue and
 * gives each clone a fresh observer source. Subclasses supply a default, view parameters that
 * choose the widget (dropdown, switch, group switch, seekbar) and whether the setting sits in the
 * collapsed advanced section. TimeFilterSetting also turns a time range into a cutoff date and,
 * when the range is widened, asks the user session to fetch older data while a refresh spinner
 * runs. Classes are marked @GsonSerializable, and transient fields such as observer sources and
 * fetch bookkeeping are skipped by Gson.
 */
package com.zallenia.zallenia.filtering;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.viewParams.FilterDynamicDropdownViewParams;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.main.solriria.SolririaListFragment;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.utilities.DateTimeUtils;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;

import app.ui.fragments.AlertsFragment;
import app.ui.fragments.SwipeRefreshViewModel;

import data.fetch.PendingResult;

import app.zalvonor.ZalvoNorFragment;

import util.ArrayUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Contract shared by all settings: an observable value plus view metadata, a reset and a public
 * clone. Extending Cloneable lets SimpleFilterSetting call Object.clone() without getting
 * CloneNotSupportedException.
 */
@GsonSerializable
public interface FilterSetting<T> extends Cloneable, ObservableValue<T> {
    @Override void addObserver(Observer<T> observer);
    @Override T getValue();
    @NonNull FilterSettingViewParams getViewParams();
    boolean isHiddenInAdvancedSection();
    @Override void removeObserver(Observer<T> observer);
    void resetToDefaultValue();
    /**
     * Redeclared so callers can clone through the interface, since Object.clone() itself is
     * protected.
     */
    FilterSetting<T> clone();

    /**
     * Time-range setting whose subclasses choose, through the three abstract flags, which data set
     * a widened range refetches and which fragment's spinner is shown.
     */
    @GsonSerializable
    abstract class TimeFilterSetting extends SimpleFilterSetting<TimeFilterSetting.Value> {
        /**
         * Cutoff in epoch ms of the most recent widening fetch this instance started;
         * Long.MAX_VALUE means none has been started yet.
         */
        private transient long filterTimePeriodFetchedRecently = Long.MAX_VALUE;
        /**
         * Wall-clock time when that fetch was started, used for the one-minute window in
         * setFilterValue.
         */
        private transient long filterTimePeriodFetchedRecentlyTime = 0;

        /**
         * Each constant carries the string resource shown for it in the dropdown.
         */
        public enum Value implements Stringifiable {
            LAST_MONTH(R.string.filter_timeperiod_lastMonth),
            LAST_7_DAYS(R.string.filter_timeperiod_lastWeek),
            LAST_3_DAYS(R.string.filter_timeperiod_last3Days),
            LAST_24_HR(R.string.filter_timeperiod_last24hr),
            LAST_6_HR(R.string.filter_timeperiod_last6hr),
            LAST_3_HR(R.string.filter_timeperiod_last3hr),
            ALL(R.string.filter_timeperiod_all);

            @StringRes private final int labelStr;

            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                return context.getString(labelStr);
            }
        }

        @NonNull @Override public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_time_range);
        }

        @Nullable
        protected SwipeRefreshViewModel getRefreshViewModel(ViewModelStoreOwner fragment) {
            if (isForIncidents()) {
                return SwipeRefreshViewModel.getForFragment(fragment, ZalvoNorFragment.class);
            } else if (isForBreaches()) {
                return SwipeRefreshViewModel.getForFragment(fragment, AlertsFragment.class);
            } else if (isForAntigenas()) {
                return SwipeRefreshViewModel.getForFragment(fragment, SolririaListFragment.class);
            } else {
                return null;
            }
        }

        /**
         * Ranges offered in the dropdown, longest first. ALL is left out here and is offered only
         * by subclasses that add it.
         */
        public Value[] getAllowedValues() {
            return new Value[] { Value.LAST_MONTH, Value.LAST_7_DAYS, Value.LAST_3_DAYS, Value.LAST_24_HR, Value.LAST_6_HR, Value.LAST_3_HR };
        }

        /**
         * This method returns the earliest date for which data will be shown using the currently applied filterPeriod.
         */
        public Date notBeforeFilterTime() {
            return notBeforeFilterTime(getValue());
        }

        /**
         * This method returns the earliest date for which data will be shown using the given filterPeriod.
         */
        public static Date notBeforeFilterTime(Value filterPeriod) {
            Date notBeforeDate;
            // ALL maps to the epoch, so every timestamp passes the cutoff. Its millisecond value
            // of 0 is the smallest cutoff any range can give.
            if (filterPeriod.equals(Value.ALL)) {
                // Show the entire dataset
                notBeforeDate = new Date(0);
            } else {
                // Other ranges step the calendar from DateTimeUtils.utcCalendar() backwards. For
                // example, LAST_6_HR moves it back six hours and LAST_MONTH moves it back one
                // calendar month, so that span varies with the length of the month.
                Calendar cal = DateTimeUtils.utcCalendar();
                switch (filterPeriod) {
                    case LAST_MONTH:
                        cal.add(Calendar.MONTH, -1);
                        break;
                    case LAST_7_DAYS:
                        cal.add(Calendar.DAY_OF_MONTH, -7);
                        break;
                    case LAST_3_DAYS:
                        cal.add(Calendar.DAY_OF_MONTH, -3);
                        break;
                    case LAST_24_HR:
                        cal.add(Calendar.HOUR, -24);
                        break;
                    case LAST_6_HR:
                        cal.add(Calendar.HOUR, -6);
                        break;
                    case LAST_3_HR:
                        cal.add(Calendar.HOUR, -3);
                        break;
                }
                notBeforeDate = cal.getTime();
            }
            return notBeforeDate;
        }

        @Override public Value getDefaultValue() {
            return Value.LAST_24_HR;
        }

        /**
         * Both of these store the value and notify observers through SimpleFilterSetting directly,
         * bypassing the fetch logic in the override below. The two behave identically.
         */
        public void setFilterValueWithoutUpdateData(Value val) {
            super.setFilterValue(val);
        }

        public void setFilterValueWithoutUpdatingData(Value val) {
            super.setFilterValue(val);
        }

        @Override
        public void setFilterValue(Value val) {
            // Captured before it is overwritten. It is null only while the SimpleFilterSetting
            // constructor applies the default.
            Value prev = getValue();

            // The value is stored and observers are notified before any fetch decision. So the UI
            // updates even when no fetch follows, or when the antigena branch throws.
            super.setFilterValue(val);
            
            // Cutoffs are compared in epoch ms, where a smaller value reaches further back. A null
            // previous value counts as 0, so the first assignment can never look like a widening.
            long newRequest = notBeforeFilterTime(val).getTime();
            long oldRequest = prev == null ? 0 : notBeforeFilterTime(prev).getTime();
            // Suppresses a repeat fetch when, within the last 60 000 ms, this instance already
            // fetched from a cutoff at or before the new one. Example: widen to LAST_7_DAYS
            // (fetch), narrow to LAST_24_HR, then pick LAST_3_DAYS 20 s later. The stored 7-day
            // cutoff is earlier than the 3-day cutoff, so nothing is fetched.
            boolean wasRecentlyFetched = filterTimePeriodFetchedRecently <= newRequest && ((System.currentTimeMillis() - filterTimePeriodFetchedRecentlyTime) < (60 * 1000) /* 1 minute */);
            // Only widening triggers a fetch. LAST_24_HR to LAST_7_DAYS fetches, while the reverse
            // does not. Leaving ALL never fetches, because no cutoff is smaller than 0.
            if (newRequest < oldRequest && !wasRecentlyFetched) {
                // Bookkeeping is recorded before the fetch starts, so further widenings inside the
                // window are suppressed even while this fetch is still running.
                filterTimePeriodFetchedRecently = newRequest;
                filterTimePeriodFetchedRecentlyTime = System.currentTimeMillis();

                // Stays null for breaches or when no flag matches, which also keeps the spinner
                // from being shown.
                PendingResult errorsHandlerResult = null;
                Activity activity = AppServices.getUserSession().getCurrentActivity();
                // The branches are exclusive and tested in order, so a setting flagged for both
                // incidents and breaches takes only the incidents branch.
                if (isForIncidents()) {
                    errorsHandlerResult = PendingResult.ignoreValue(AppServices.getUserSession().fetchIncidents(val));
                } else if (isForBreaches()) {
                    // No data refresh is triggered for breaches
                } else if (isForAntigenas()) {
                    // Only a subclass that returns a model UUID reaches this throw. By that point
                    // the value has been stored, observers notified and the fetch bookkeeping
                    // updated.
                    if (getTargetModelUUID() != null) {
                        throw new IllegalArgumentException("Antigenas update by model UUID is not currently supported!");
                    }

                    // A target device narrows the antigena fetch to that device. Otherwise
                    // everything since the chosen range is fetched.
                    if (getTargetDevice() != null) {
                        errorsHandlerResult = PendingResult.ignoreValue(AppServices.getUserSession().dataSourceRouter.fetchByDeviceFiltered(val, getTargetDevice()));
                    } else {
                        errorsHandlerResult = PendingResult.ignoreValue(AppServices.getUserSession().dataSourceRouter.fetchSinceFilter(val));
                    }
                }

                SwipeRefreshViewModel refreshViewModel = null;

                // No spinner is shown if the current activity is not a ViewModelStoreOwner.
                if (activity instanceof ViewModelStoreOwner) {
                    refreshViewModel = getRefreshViewModel((ViewModelStoreOwner) activity);
                }

                // The spinner is turned on only when both a view model and a pending fetch exist.
                // The listener turns it off once the pending result reports completion.
                if (refreshViewModel != null && errorsHandlerResult != null) {
                    refreshViewModel.setRefreshing(true);
                    // Copied into an effectively final local so the lambda below can capture it.
                    SwipeRefreshViewModel finalRefreshViewModel = refreshViewModel;
                    // Hide the spinner when finished.
                    errorsHandlerResult.addListener(CompletionCallback.wrap(r -> finalRefreshViewModel.setRefreshing(false)));
                }
            }
        }

        /**
         * The order incidents, breaches, antigenas in which setFilterValue and getRefreshViewModel
         * test these flags decides the outcome when more than one returns true.
         */
        protected abstract boolean isForIncidents();
        protected abstract boolean isForAntigenas();
        protected abstract boolean isForBreaches();
        /**
         * Both default to null. Overriding either one changes the antigena branch of
         * setFilterValue.
         */
        @Nullable protected String getTargetModelUUID() { return null; }
        @Nullable protected Long getTargetDevice() { return null; }
    }

    /**
     * Reports both incidents and breaches. Because incidents is tested first, widening fetches
     * incidents and drives ZalvoNorFragment's spinner.
     */
    @GsonSerializable
    class ZalvoNorTimeFilterSetting extends TimeFilterSetting {

        @Override protected boolean isForIncidents() { return true; }

        @Override protected boolean isForAntigenas() { return false; }

        @Override protected boolean isForBreaches() { return true; }

    }

    /**
     * A version of ZalvoNorTimeFilterSetting which also lets the user show ALL incidents regardless of time filtering
     */
    @GsonSerializable
    class ZalvoNorTimeFilterSettingWithinGroup extends ZalvoNorTimeFilterSetting {
        @Override public Value[] getAllowedValues() {
            // Returns ALL followed by the six base ranges, so ALL is listed first.
            return ArrayUtils.concat(new Value[] { Value.ALL }, super.getAllowedValues());
        }

        /**
         * With ALL as the default, the cutoff starts at 0, so no later choice counts as a widening
         * until a narrower range has been picked first.
         */
        @Override public Value getDefaultValue() {
            return Value.ALL;
        }
    }

    /**
     * Widening this range stores the value but starts no fetch and shows no spinner, because the
     * breaches branch leaves the pending result null.
     */
    @GsonSerializable
    class BreachesTimeFilterSetting extends TimeFilterSetting {

        @Override protected boolean isForIncidents() { return false; }

        @Override protected boolean isForAntigenas() { return false; }

        @Override protected boolean isForBreaches() { return true; }
    }

    /**
     * Holds the enabled type groups as a list of Value. Each Value expands to one or more
     * SolririaType entries through getTypes.
     */
    @GsonSerializable
    class SolririaTypeFilterSetting extends SimpleFilterSetting<List<SolririaTypeFilterSetting.Value>> {
        @GsonSerializable
        public enum Value implements Stringifiable {
            /**
             * One entry can stand for several SolririaType values. NETWORK covers both NETWORK and
             * FIREWALL.
             */
            NETWORK(R.string.solriria_type_network, SolririaType.NETWORK, SolririaType.FIREWALL),
            PLATFORM(R.string.solriria_type_saas, SolririaType.SAAS)
            ;

            @StringRes private final int strRes;
            /**
             * Set once by the constructor from its varargs. getTypes returns this same array
             * rather than a copy.
             */
            private SolririaType[] types;

            Value(@StringRes int strRes, SolririaType... types) {
                this.strRes = strRes;
                this.types = types;
            }

            public SolririaType[] getTypes() { return types; }

            @Override public String getLocalizedString(Context context) {
                return context.getString(strRes);
            }
        }

        // All solriria types are enabled by default
        @Override protected List<Value> getDefaultValue() {
            // Arrays.asList gives a fixed-size list: elements can be replaced, but add and remove
            // throw. Code that edits this value must copy it first.
            return Arrays.asList(Value.values());
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterDynamicDropdownViewParams(
                    R.string.config_solriria_type, Stringifiable.fromResource(R.string.config_solriria_type_help), true);
        }
    }

    /**
     * Backs a switch: setValueBool(true) selects UNACKNOWLEDGED_ONLY and false selects ALL, and
     * acknowledged items are hidden by default.
     */
    @GsonSerializable
    class AcknowledgedFilterSetting extends SimpleFilterSetting<AcknowledgedFilterSetting.Value> {
        public enum Value {
            UNACKNOWLEDGED_ONLY(true),
            ALL(false);

            private boolean hideAcknowledged;
            Value(boolean hideAcknowledged) { this.hideAcknowledged = hideAcknowledged;}

            public boolean hideAcknowledged() {
                return hideAcknowledged;
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.UNACKNOWLEDGED_ONLY;
        }

        public boolean isUnacknowledgedOnly() {
            // Compares the value directly; the enum's hideAcknowledged flag would give the same
            // answer.
            return getValue().equals(Value.UNACKNOWLEDGED_ONLY);
        }

        public void setValueBool(Boolean val) {
            // Unboxes val, so a null Boolean throws NullPointerException before any value is set.
            if (val) {
                setFilterValue(Value.UNACKNOWLEDGED_ONLY);
            } else {
                setFilterValue(Value.ALL);
            }
        }

        @NonNull @Override public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_SWITCH, R.string.config_show_acknowledged);
        }
    }

    /**
     * Backs a switch that limits the list to unread items. The default ALL leaves read items
     * visible until the user turns it on.
     */
    @GsonSerializable
    class UnreadFilterSetting extends SimpleFilterSetting<UnreadFilterSetting.Value> {
        public enum Value {
            UNREAD_ONLY(true),
            ALL(false);

            private boolean unreadOnly;
            Value(boolean unreadOnly) { this.unreadOnly = unreadOnly;}

            public boolean isUnreadOnly() {
                return unreadOnly;
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.ALL;
        }

        public boolean isUnreadOnly() {
            return getValue().equals(Value.UNREAD_ONLY);
        }

        public void setValueBool(Boolean val) {
            // As in the other switch settings, a null Boolean throws on unboxing.
            if (val) {
                setFilterValue(Value.UNREAD_ONLY);
            } else {
                setFilterValue(Value.ALL);
            }
        }

        @NonNull @Override public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_SWITCH, R.string.config_show_unread);
        }
    }

    /**
     * Backs a switch: true selects UNREAD_FIRST and false selects IGNORE, which is the default.
     */
    @GsonSerializable
    class UnreadSortSetting extends SimpleFilterSetting<UnreadSortSetting.Value> {
        public enum Value {
            UNREAD_FIRST, IGNORE
        }

        @Override protected Value getDefaultValue() {
            return Value.IGNORE;
        }

        public boolean isUnreadFirst() {
            return getValue().equals(Value.UNREAD_FIRST);
        }

        public void setValueBool(Boolean val) {
            if (val) {
                setFilterValue(Value.UNREAD_FIRST);
            } else {
                setFilterValue(Value.IGNORE);
            }
        }

        @NonNull @Override public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_SWITCH, R.string.config_sort_unread_first);

        }
    }

    @GsonSerializable
    class ModelCategoryFilterSetting extends SimpleFilterSetting<List<BreachModel.ModelCategory>> {
        @Override protected List<BreachModel.ModelCategory> getDefaultValue() {
            // A new list is built on each call, so a reset never hands out a list shared with an
            // earlier value.
            List<BreachModel.ModelCategory> def = new ArrayList<>();
            def.add(BreachModel.ModelCategory.CRITICAL);
            def.add(BreachModel.ModelCategory.SUSPICIOUS);
            return def;
        }

        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            // Shown as a group of switches, one per category in the list.
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH, R.string.config_behaviour_visibility);
        }
    }

    /**
     * Subclass of ModelCategoryFilterSetting which resets the enabled categories to all by default rather than the standard two
     */
    @GsonSerializable
    class ModelCategoryAllEnabledByDefaultFilterSetting extends ModelCategoryFilterSetting {

        @Override
        protected List<BreachModel.ModelCategory> getDefaultValue() {
            // Copied into a new ArrayList so the stored value does not alias the list returned by
            // allAsList().
            return new ArrayList<>(BreachModel.ModelCategory.allAsList());
        }

        /**
         * Shown outside the collapsed section, unlike the Collapsed subclass below.
         */
        @Override public boolean isHiddenInAdvancedSection() {
            return false;
        }
    }

    @GsonSerializable
    class ModelCategoryAllEnabledByDefaultFilterSettingCollapsed extends ModelCategoryAllEnabledByDefaultFilterSetting {

        @Override
        public boolean isHiddenInAdvancedSection() {
            return true;
        }
    }

    /**
     * Sort order for the antigena list; new start times come first by default.
     */
    @GsonSerializable
    class SolririaSortSetting extends SimpleFilterSetting<SolririaSortSetting.Value> {
        public enum Value implements Stringifiable {
            HIGHEST_THREAT(R.string.config_highest_threat),
            OLDEST_START_TIME_FIRST(R.string.config_agn_filter_oldestStart_first),
            NEWEST_START_TIME_FIRST(R.string.config_agn_filter_newestStart_first),
            OLDEST_EXPIRY_TIME_FIRST(R.string.config_agn_filter_oldestExpiry_first),
            NEWEST_EXPIRY_TIME_FIRST(R.string.config_agn_filter_newestExpiry_first);

            @StringRes private final int labelStr;

            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                return context.getString(labelStr);
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.NEWEST_START_TIME_FIRST;
        }
        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_antigenas_by);
        }
    }

    @GsonSerializable
    class BreachSortSetting extends SimpleFilterSetting<BreachSortSetting.Value> {
        public enum Value implements Stringifiable {
            HIGHEST_THREAT(R.string.config_highest_threat),
            LATEST(R.string.config_latest);

            @StringRes private final int labelStr;

            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                return context.getString(labelStr);
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.HIGHEST_THREAT;
        }
        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_breaches_by);
        }
    }

    /**
     * Sort order for devices; sorted by threat by default and shown only in the advanced section.
     */
    @GsonSerializable
    class DeviceSortSetting extends SimpleFilterSetting<DeviceSortSetting.Value> {
        public enum Value implements Stringifiable {
            THREAT(R.string.config_threat),
            LATEST(R.string.config_latest),
            COUNT(R.string.config_count);

            @StringRes private final int labelStr;

            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                return context.getString(labelStr);
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.THREAT;
        }
        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_devices_by);
        }

        @Override public boolean isHiddenInAdvancedSection() {
            return true;
        }
    }

    @GsonSerializable
    class ModelSortSetting extends SimpleFilterSetting<ModelSortSetting.Value> {
        public enum Value implements Stringifiable {
            THREAT(R.string.config_threat),
            LATEST(R.string.config_latest),
            COUNT(R.string.config_count);

            @StringRes private final int labelStr;

            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                return context.getString(labelStr);
            }
        }

        @Override protected Value getDefaultValue() {
            return Value.THREAT;
        }
        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_models_by);
        }

        @Override public boolean isHiddenInAdvancedSection() {
            return true;
        }
    }


    /**
     * Unlike the other settings, this one edits its list in place. Add and remove change the
     * stored ArrayList and then notify observers with a read-only view, rather than replacing the
     * value.
     */
    @GsonSerializable
    class ModelDirectoryBlacklistFilter extends SimpleFilterSetting<List<String>> {

        public void addToBlacklist(String directory) {
            // Uses the field, which holds the mutable copy made in setFilterValue. Going through
            // getValue() would reach the unmodifiable wrapper and throw.
            value.add(directory);
            observerHelper.notifyObservers(getValue());
        }
        public void removeFromBlacklist(String directory) {
            // List.remove(Object) drops only the first equal entry. A directory that is not in the
            // list still triggers a notification.
            value.remove(directory);
            observerHelper.notifyObservers(getValue());
        }

        @Override protected List<String> getDefaultValue() {
            // The constructor passes this through the copying setFilterValue override, so the
            // stored list is a separate ArrayList.
            return new ArrayList<>();
        }

        @NonNull @Override public ModelDirectoryBlacklistFilter clone() {
            // super.clone() shares the list with the original. Replacing it with a copy keeps
            // in-place edits on one instance out of the other.
            ModelDirectoryBlacklistFilter clone = (ModelDirectoryBlacklistFilter) super.clone();
            clone.value = new ArrayList<>(value);
            return clone;
        }

        @Override public List<String> getValue() {
            // Returns a read-only view backed by the live list. The view reflects later add and
            // remove calls, but callers cannot use it to change the list.
            return Collections.unmodifiableList(super.getValue());
        }

        // Always perform a defensive copy
        @Override public void setFilterValue(List<String> val) {
            // A null val throws from the ArrayList copy constructor before anything is stored.
            super.setFilterValue(new ArrayList<>(val));
        }

        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterDynamicDropdownViewParams(
                    R.string.config_model_filter_options, Stringifiable.fromResource(R.string.model_filters_types), true);
        }

        @Override public boolean isHiddenInAdvancedSection() {
            return true;
        }

    }

    /**
     * Same filter, but shown outside the collapsed advanced section.
     */
    @GsonSerializable
    class ModelDirectoryBlacklistFilterNotCollapsed extends ModelDirectoryBlacklistFilter {
        @Override public boolean isHiddenInAdvancedSection() {
            return false;
        }
    }

    /**
     * Every add or remove builds a new TacticsWhitelistValue and passes it through setFilterValue.
     * Observers therefore get a new object, and earlier values are not altered.
     */
    @GsonSerializable
    class MitreTacticsWhitelistFilter extends SimpleFilterSetting<MitreTacticsWhitelistFilter.TacticsWhitelistValue> {
        @GsonSerializable
        public static class TacticsWhitelistValue {
            /**
             * Serialised under the key "whitelisted", so stored data depends on this key rather
             * than the field name.
             */
            @SerializedName("whitelisted")
            private List<String> whitelistedTacticIDs = new ArrayList<>();

            public TacticsWhitelistValue() {}

            /**
             * Stores the given list without copying; the getter copies on the way out.
             */
            public TacticsWhitelistValue(List<String> whitelistedTacticIDs) {
                this.whitelistedTacticIDs = whitelistedTacticIDs;
            }

            public List<String> getWhitelistedTacticIDs() { return new ArrayList<>(whitelistedTacticIDs); }
        }

        @Override protected TacticsWhitelistValue getDefaultValue() {
            return new TacticsWhitelistValue(new ArrayList<>());
        }

        /**
         * Duplicates are kept: adding the same ID twice stores it twice, and one
         * removeFromWhitelist call takes out only the first match.
         */
        public void addToWhitelist(String directory) {
            List<String> newWhitelist = new ArrayList<>(getValue().getWhitelistedTacticIDs());
            newWhitelist.add(directory);
            setFilterValue(new TacticsWhitelistValue(newWhitelist));
        }
        public void removeFromWhitelist(String directory) {
            List<String> newWhitelist = new ArrayList<>(getValue().getWhitelistedTacticIDs());
            newWhitelist.remove(directory);
            setFilterValue(new TacticsWhitelistValue(newWhitelist));
        }

        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterDynamicDropdownViewParams(
                    R.string.config_model_filter_mitre_options, Stringifiable.fromResource(R.string.model_filters_mitre_tactics_help), false);
        }
    }

    @GsonSerializable
    class ModelTagsWhitelistFilter extends SimpleFilterSetting<ModelTagsWhitelistFilter.TagsWhitelistValue> {
        @GsonSerializable
        public static class TagsWhitelistValue {
            @SerializedName("whitelisted")
            private List<String> whitelistedTags = new ArrayList<>();
            /**
             * Serialised under the key "untagged"; true means items without tags pass the filter.
             */
            @SerializedName("untagged")
            private boolean untaggedWhitelisted = false;

            public TagsWhitelistValue() {}

            public TagsWhitelistValue(boolean untaggedWhitelisted, List<String> whitelistedTags) {
                this.untaggedWhitelisted = untaggedWhitelisted;
                this.whitelistedTags = whitelistedTags;
            }

            public List<String> getWhitelistedTags() { return new ArrayList<>(whitelistedTags); }

            public boolean isUntaggedWhitelisted() {
                return untaggedWhitelisted;
            }
        }

        @Override protected TagsWhitelistValue getDefaultValue() {
            return new TagsWhitelistValue(false, new ArrayList<>());
        }

        public void addToWhitelist(String tag) {
            List<String> newWhitelistedTags = new ArrayList<>(getValue().getWhitelistedTags());
            newWhitelistedTags.add(tag);
            // Carries the current untagged flag over, so adding a tag leaves it unchanged.
            setFilterValue(new TagsWhitelistValue(getValue().untaggedWhitelisted, newWhitelistedTags));
        }
        public void removeFromWhitelist(String tag) {
            List<String> newWhitelistedTags = new ArrayList<>(getValue().getWhitelistedTags());
            newWhitelistedTags.remove(tag);
            setFilterValue(new TagsWhitelistValue(getValue().untaggedWhitelisted, newWhitelistedTags));
        }

        /**
         * Keeps the tag list and replaces only the untagged flag, again through a new value
         * object.
         */
        public void setUntaggedWhitelisted(boolean listed) {
            setFilterValue(new TagsWhitelistValue(listed, getValue().getWhitelistedTags()));
        }

        @NonNull @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterDynamicDropdownViewParams(
                    R.string.config_model_filter_tag_options, Stringifiable.fromResource(R.string.model_filters_tags_help), false);
        }

        @Override public boolean isHiddenInAdvancedSection() {
            return true;
        }
    }

    @GsonSerializable
    class ModelTagsWhitelistFilterNotCollapsed extends ModelTagsWhitelistFilter {
        @Override public boolean isHiddenInAdvancedSection() {
            return false;
        }
    }

    /**
     * Base for every setting here. It holds the value, notifies an Observable.Source on each set
     * and leaves subclasses to provide the default and view params.
     */
    @GsonSerializable
    abstract class SimpleFilterSetting<T> implements FilterSetting<T> {
        /**
         * Volatile, so a value set on one thread is visible to readers on others.
         */
        protected volatile T value;
        // Transient prevents deserialization from overwriting this field (e.g. after app restart)
        protected transient Observable.Source<T> observerHelper = new Observable.Source<>();

        public SimpleFilterSetting() {
            // Calls the overridable setFilterValue, so subclass overrides such as validation or
            // copying also apply to the default. This runs before subclass field initializers, so
            // in TimeFilterSetting filterTimePeriodFetchedRecently is still 0 here. No fetch
            // results, because the previous value is null.
            setFilterValue(getDefaultValue());
        }

        protected abstract T getDefaultValue();
        
        @Override public T getValue() {
            return value;
        }

        public void setFilterValue(T val) {
            // There is no equality check, so setting the current value again still notifies every
            // observer.
            this.value = val;
            observerHelper.notifyObservers(val);
        }

        @Override public void resetToDefaultValue() {
            setFilterValue(getDefaultValue());
        }

        /** Override to hide this setting in the collapsed (Advanced Options) section */
        @Override public boolean isHiddenInAdvancedSection() {
            return false;
        }

        @NonNull @Override public SimpleFilterSetting<T> clone() {
            SimpleFilterSetting<T> clone;
            try {
                // Shallow copy: the clone shares the same value reference as the original.
                clone = (SimpleFilterSetting<T>) super.clone();
            } catch (CloneNotSupportedException e) {
                // This should be impossible given that we explicitly implement Cloneable
                throw new RuntimeException(e);
            }
            // A fresh source, so observers of the original are not called when the copy changes.
            // Because the value itself is shared, ModelDirectoryBlacklistFilter also copies its
            // list.
            clone.observerHelper = new Observable.Source<>();
            return clone;
        }

        @Override
        public void addObserver(Observer<T> o) {
            observerHelper.addObserver(o);
        }

        @Override
        public void addObserverWithLifecycle(LifecycleOwner lifecycleOwner, Observer<T> o) {
            observerHelper.addObserverWithLifecycle(lifecycleOwner, o);
        }

        @Override
        public void removeObserver(Observer<T> o) {
            observerHelper.removeObserver(o);
        }
    }

    /**
     * Minimum threat score on a 0 to 1 scale, with a default of 0.6.
     */
    @GsonSerializable
    class ThreatMinimumThresholdFilter extends SimpleFilterSetting<Float> {
        @Override protected Float getDefaultValue() {
            return 0.6f;
        }
        private void validate(Float val) {
            // The range is inclusive: 0 and 1 pass, while -0.1 or 1.01 throw. A null val throws
            // NullPointerException when it is unboxed for the comparison.
            if (val < 0 || val > 1) throw new IllegalArgumentException("Threshold must be between 0 and 1!");
        }
        @Override public void setFilterValue(Float val) {
            // Validation runs before storing, so a rejected value keeps the old one and notifies
            // no observer.
            validate(val);
            super.setFilterValue(val);
        }

        @Override public boolean isHiddenInAdvancedSection() {
            return false;
        }

        /**
         * Adds a colour scheme to the base view params. Constructors that take no scheme use
         * ThreatColorScheme.BREACHES.
         */
        public static class ThreatSettingViewParams extends FilterSettingViewParams {

            private final ThemeColorUtils.ThreatColorScheme colorScheme;

            public ThreatSettingViewParams(ViewType viewType, int nameStringRes) {
                this(viewType, nameStringRes, ThemeColorUtils.ThreatColorScheme.BREACHES);
            }
            public ThreatSettingViewParams(ViewType viewType, int nameStringRes, ThemeColorUtils.ThreatColorScheme scheme) {
                super(viewType, nameStringRes);
                colorScheme = scheme;
            }

            public ThreatSettingViewParams(ViewType viewType, Stringifiable helpText) {
                this(viewType, helpText, ThemeColorUtils.ThreatColorScheme.BREACHES);
            }
            public ThreatSettingViewParams(ViewType viewType, Stringifiable helpText, ThemeColorUtils.ThreatColorScheme scheme) {
                super(viewType, helpText);
                colorScheme = scheme;
            }

            public ThemeColorUtils.ThreatColorScheme getColorScheme() {
                return colorScheme;
            }
        }

        @NonNull @Override
        public ThreatSettingViewParams getViewParams() {
            // Shown as a threshold seekbar with the default BREACHES colour scheme.
            return new ThreatSettingViewParams(FilterSettingViewParams.ViewType.TYPE_THRESHOLD_SEEKBAR, R.string.config_threat_display_threshold);
        }
    }
}
