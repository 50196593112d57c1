package com.zallenia.zallenia.filtering;

import com.zallenia.zallenia.filtering.FilterSetting.UnreadFilterSetting;
import com.zallenia.zallenia.utilities.GsonSerializable;

/**
 * Filter settings for the news room: the read/unread filter that the news repository reads.
 */
@GsonSerializable
public class NewsItemsFilterSettings extends FilterSettingsBase {

    @Override
    protected void addSettings() {
        super.addSettings();

        appendExpectedFilterSetting(new UnreadFilterSetting());
    }
}
