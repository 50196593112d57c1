/*
 * Declares the settings set for a breaches list: the base class's settings plus six more for time,
 * acknowledged and unread state, threat threshold and breach sorting. The time setting comes from
 * an overridable factory, so subclasses can swap in their own time-filter type and keep the rest.
 */
package com.zallenia.zallenia.filtering;

import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.BreachSortSetting;
import com.zallenia.zallenia.filtering.FilterSetting.BreachesTimeFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.ThreatMinimumThresholdFilter;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;
import com.zallenia.zallenia.filtering.FilterSetting.UnreadSortSetting;
import com.zallenia.zallenia.utilities.GsonSerializable;

@GsonSerializable
public class BreachesFilterSettings extends FilterSettingsBase {

    @Override
    protected void addSettings() {
        super.addSettings();

        appendExpectedFilterSetting( getTimeFilterSetting());
        appendExpectedFilterSetting( new AcknowledgedFilterSetting());
        appendExpectedFilterSetting( new UnreadSortSetting());
        appendExpectedFilterSetting( new UnreadFilterSetting());
        appendExpectedFilterSetting( new ThreatMinimumThresholdFilter() );
        appendExpectedFilterSetting( new BreachSortSetting());
    }

    /**
     * Used by addSettings; subclasses return a BreachesTimeFilterSetting subtype that knows its
     * target, then look that setting up by the subtype's class.
     */
    protected BreachesTimeFilterSetting getTimeFilterSetting() {
        return new BreachesTimeFilterSetting();
    }
}
