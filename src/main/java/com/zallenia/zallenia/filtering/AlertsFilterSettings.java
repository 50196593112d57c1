/*
 * Declares the settings set used for the alerts list. It keeps the base class's settings and then
 * registers eleven more: time, acknowledged and unread state, model category, MITRE tactics,
 * threat threshold, model directory and tags, and model and device sorting. The class carries the
 * GsonSerializable marker, so these settings are meant to be written out and read back through
 * Gson.
 */
package com.zallenia.zallenia.filtering;

import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.BreachesTimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.DeviceSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.MitreTacticsWhitelistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ModelCategoryFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelDirectoryBlacklistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ModelSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ModelTagsWhitelistFilter;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadSortSetting;
import com.zallenia.zallenia.utilities.GsonSerializable;

@GsonSerializable
public class AlertsFilterSettings extends FilterSettingsBase {

    @Override
    protected void addSettings() {
        // Calling the base first keeps its settings ahead of the ones appended here, so the
        // registration order is the base settings followed by these.
        super.addSettings();

        appendExpectedFilterSetting( new BreachesTimeFilterSetting());
        appendExpectedFilterSetting( new AcknowledgedFilterSetting());
        appendExpectedFilterSetting( new UnreadSortSetting());
        appendExpectedFilterSetting( new UnreadFilterSetting());
        appendExpectedFilterSetting( new ModelCategoryFilterSetting());
        appendExpectedFilterSetting( new MitreTacticsWhitelistFilter());
        // Uses the plain threshold filter with its own default, not the Solriria variant that
        // defaults to 0.0.
        appendExpectedFilterSetting( new ThreatMinimumThresholdFilter() );
        appendExpectedFilterSetting( new ModelDirectoryBlacklistFilter());
        appendExpectedFilterSetting( new ModelTagsWhitelistFilter());
        appendExpectedFilterSetting( new ModelSortSetting());
        appendExpectedFilterSetting( new DeviceSortSetting());
    }
}
