/*
 * Declares the settings set for the incident list. After the base settings it registers a time
 * filter, a pinned-incidents switch, acknowledged and unread settings, an incident sort, a
 * category group switch, a MITRE tactics filter and an incident score threshold. The nested
 * setting classes supply the view type and label resource that the filter screen uses for this
 * list, and the default value that applies before the user changes anything.
 * ShowAllPinnedIncidentsFilterSetting also wraps its enum value in boolean accessors.
 */
package com.zallenia.zallenia.filtering;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ZalvoNorTimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.MitreTacticsWhitelistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.SimpleFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadSortSetting;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.ThemeColorUtils;

import java.util.ArrayList;
import java.util.List;

@GsonSerializable
public class ZalvoNorFilterSettings extends FilterSettingsBase {

    @Override
    protected void addSettings() {
        super.addSettings();

        appendExpectedFilterSetting( new ZalvoNorTimeFilterSetting());
        appendExpectedFilterSetting( new ShowAllPinnedIncidentsFilterSetting());
        appendExpectedFilterSetting( new AcknowledgedFilterSetting() );
        appendExpectedFilterSetting( new UnreadSortSetting());
        appendExpectedFilterSetting( new UnreadFilterSetting());
        appendExpectedFilterSetting( new IncidentSortFilterSetting());
        appendExpectedFilterSetting( new IncidentGroupCategoryFilterSetting());
        appendExpectedFilterSetting( new MitreTacticsWhitelistFilter());
        appendExpectedFilterSetting( new IncidentScoreThreshold() );
    }

    /**
     * A dropdown with two choices; each enum constant carries the string resource for its label,
     * and the default sorts by latest.
     */
    public static class IncidentSortFilterSetting extends SimpleFilterSetting<IncidentSortFilterSetting.Value> {
        public enum Value implements Stringifiable {
            INCIDENT_SCORE(R.string.config_incident_score),
            LATEST(R.string.config_latest);

            @StringRes
            private final int labelStr;
            Value(@StringRes int labelStr) {
                this.labelStr = labelStr;
            }

            @Override
            public String getLocalizedString(Context context) {
                // Resolves the label through the given Context, so the text follows that context's
                // resources and locale.
                return context.getString(labelStr);
            }
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_DROPDOWN, R.string.config_sort_incidents_by);
        }

        @Override
        protected Value getDefaultValue() {
            return Value.LATEST;
        }
    }

    /**
     * A group of switches over incident categories; the value is the list of categories that are
     * switched on.
     */
    public static class IncidentGroupCategoryFilterSetting extends SimpleFilterSetting<List<IncidentEvent.IncidentCategory>>{
        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_GROUP_SWITCH, R.string.config_behaviour_visibility);
        }

        @Override
        protected List<IncidentEvent.IncidentCategory> getDefaultValue() {
            // Builds a new list on each call, so changes to one returned list never affect the
            // next; by default only CRITICAL is enabled.
            List<IncidentEvent.IncidentCategory> list = new ArrayList<>();
            list.add(IncidentEvent.IncidentCategory.CRITICAL);

            return list;
        }
    }

    /**
     * Threshold seekbar for incident scores that uses the INCIDENTS colour scheme and starts at
     * 0.2 instead of inheriting the parent's default.
     */
    public static class IncidentScoreThreshold extends ThreatMinimumThresholdFilter {

        @NonNull
        @Override
        public FilterSetting.ThreatMinimumThresholdFilter.ThreatSettingViewParams getViewParams() {
            return new FilterSetting.ThreatMinimumThresholdFilter.ThreatSettingViewParams(FilterSettingViewParams.ViewType.TYPE_THRESHOLD_SEEKBAR,
                    R.string.config_aia_score_display_threshold, ThemeColorUtils.ThreatColorScheme.INCIDENTS);
        }

        @Override
        protected Float getDefaultValue() {
            return 0.2f;
        }
    }

    /**
     * A switch stored as a two-constant enum; the setter and getter below translate between that
     * enum and a boolean.
     */
    public static class ShowAllPinnedIncidentsFilterSetting extends SimpleFilterSetting<ShowAllPinnedIncidentsFilterSetting.Value> {
        public enum Value {
            SHOW_ALL_PINNED(true),
            DONT_SHOW_ALL_PINNED(false);

            private final boolean showPinned;

            Value(boolean showPinned) {
                this.showPinned = showPinned;
            }

            public boolean showPinnedAlways() {
                return this.showPinned;
            }
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            return new FilterSettingViewParams(FilterSettingViewParams.ViewType.TYPE_SWITCH, R.string.config_show_all_pinned);
        }

        @Override
        protected Value getDefaultValue() {
            return Value.DONT_SHOW_ALL_PINNED;
        }

        /**
         * Unboxes the Boolean, so passing null throws NullPointerException; true stores
         * SHOW_ALL_PINNED and false stores DONT_SHOW_ALL_PINNED.
         */
        public void setShowPinnedAlways(Boolean showPinnedAlways) {
            if (showPinnedAlways) {
                setFilterValue(Value.SHOW_ALL_PINNED);
            } else {
                setFilterValue(Value.DONT_SHOW_ALL_PINNED);
            }
        }

        /**
         * Reads the boolean flag carried by whichever enum constant getValue returns.
         */
        public boolean isShowPinnedAlways() {
            return getValue().showPinnedAlways();
        }
    }
}
