/*
 * Builds the NOC alert filter: the base settings, then time range, acknowledged, unread sort,
 * unread filter, sort order and priority levels, in that order. The nested time setting defaults
 * to ALL and offers only a subset of time values. The priority setting defaults to every priority
 * level, and the sort order defaults to highest severity. Each nested setting's getViewParams
 * picks the view type and title resource used to render it.
 */
package com.zallenia.zallenia.filtering;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.SimpleFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.TimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadSortSetting;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NOC Alert filter settings
 */
@GsonSerializable
public class ZensaVexFilterSettings extends FilterSettingsBase {

    @Override
    protected void addSettings() {
        super.addSettings();

        // Settings are appended in the order they should be kept; the base settings come first
        // through the super call.
        appendExpectedFilterSetting(new ZensaVexTimeFilterSetting());
        appendExpectedFilterSetting(new AcknowledgedFilterSetting());
        appendExpectedFilterSetting(new UnreadSortSetting());
        appendExpectedFilterSetting(new UnreadFilterSetting());
        appendExpectedFilterSetting(new SortOrdering());
        appendExpectedFilterSetting(new ZensaVexPriorityLevelFilterSetting());
    }

    @GsonSerializable
    public static class ZensaVexTimeFilterSetting extends SimpleFilterSetting<TimeFilterSetting.Value>{
        @Override
        protected TimeFilterSetting.Value getDefaultValue() {
            // ALL is also the first of the allowed values, so the default is always one of the
            // offered choices.
            return TimeFilterSetting.Value.ALL;
        }

        public TimeFilterSetting.Value[] getAllowedValues() {
            // Only these five values are offered, from widest to narrowest window, and a new array
            // is built on each call.
            return new TimeFilterSetting.Value[] {
                    TimeFilterSetting.Value.ALL,
                    TimeFilterSetting.Value.LAST_7_DAYS,
                    TimeFilterSetting.Value.LAST_24_HR,
                    TimeFilterSetting.Value.LAST_6_HR,
                    TimeFilterSetting.Value.LAST_3_HR
            };
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_time_range);
        }
    }

    @GsonSerializable
    public static class ZensaVexPriorityLevelFilterSetting extends SimpleFilterSetting<List<NocAlert.PriorityLevel>> {
        @Override
        protected List<NocAlert.PriorityLevel> getDefaultValue() {
            // Every priority level is on by default. The result of Arrays.asList is wrapped in an
            // ArrayList because Arrays.asList returns a fixed-size list that cannot grow or
            // shrink.
            return new ArrayList<>(Arrays.asList(NocAlert.PriorityLevel.values()));
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            // The priority list is shown as a group switch under the severity visibility title.
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH, R.string.config_severity_visibility);
        }
    }

    @GsonSerializable
    public static class SortOrdering extends SimpleFilterSetting<SortOrdering.Value> {

        @Override
        protected Value getDefaultValue() {
            // Alerts are sorted by highest severity unless the user picks LATEST.
            return Value.HIGHEST_SEVERITY;
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_sysstatus_by);
        }

        public enum Value implements Stringifiable {
            HIGHEST_SEVERITY(R.string.filter_sortby_highestSeverity),
            LATEST(R.string.filter_sortby_mostRecent);

            /**
             * The field holds a string resource id, which getLocalizedString resolves through the
             * given context.
             */
            @StringRes
            private int resource;

            Value(int resource) {
                this.resource = resource;
            }
            @Override
            public String getLocalizedString(Context context) {
                return context.getString(resource);
            }
        }

    }

}
