/*
 * One page of news search results: a count and the items on the page.
 */
package com.zallenia.zallenia.models.json.newsroom;

import com.zallenia.zallenia.utilities.GsonSerializable;

@GsonSerializable
public class NewsItemResultsPage {

    private Long count;
    private NewsItem[] results;

    public NewsItemResultsPage(){
        // Used for marshalling
    }

    public NewsItemResultsPage(Long count, NewsItem[] results) {
        this.count = count;
        this.results = results;
    }

    public Long getCount() {
        return count;
    }

    /**
     * Returns an empty array when results is null, so callers can loop safely; count gets no such
     * default and may be null.
     */
    public NewsItem[] getResults() {
        return results == null ? new NewsItem[0] : results;
    }
}
