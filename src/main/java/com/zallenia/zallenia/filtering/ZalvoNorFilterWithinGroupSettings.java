package com.zallenia.zallenia.filtering;

import com.zallenia.zallenia.filtering.FilterSetting.AcknowledgedFilterSetting;
import com.zallenia.zallenia.utilities.GsonSerializable;

/**
 * No time picker
 */
@GsonSerializable
public class ZalvoNorFilterWithinGroupSettings extends ZalvoNorFilterSettings {

    /**
     * super is not called, so neither the base settings nor the AI Analyst settings are
     * registered.
     */
    @Override
    protected void addSettings() {
        // Do not add any setting
    }


    /**
     * Acknowledged filter that shows all entries by default
     */

    public static class ZalvoNorAcknowledgedWithinGroupFilterSetting extends AcknowledgedFilterSetting {

        @Override
        protected Value getDefaultValue() {
            return Value.ALL;
        }
    }

}
