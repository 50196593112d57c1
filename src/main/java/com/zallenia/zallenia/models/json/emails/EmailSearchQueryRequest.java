/*
 * Request body for a paged email search, holding a time window in milliseconds, a page index, a
 * page size and a list of API filter criteria. Gson writes them under the annotated names. No
 * setters exist, so the fields are never changed after construction, and moving to another page
 * copies the request through withPage.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@GsonSerializable
public class EmailSearchQueryRequest {

    @SerializedName("timeFrom")
    private long timeFromMillis;

    @SerializedName("timeTo")
    private long timeToMillis;

    private int page;

    private int itemsPerPage;

    private QueryCriteria query;

    public EmailSearchQueryRequest(long timeFromMillis, long timeToMillis, int page, int itemsPerPage, QueryCriteria query) {
        this.timeFromMillis = timeFromMillis;
        this.timeToMillis = timeToMillis;
        this.page = page;
        this.itemsPerPage = itemsPerPage;
        this.query = query;
    }

    /**
     * Starts at page index 0 with 20 items per page. Later pages keep that size, because withPage
     * copies itemsPerPage.
     */
    public static EmailSearchQueryRequest createRequestForFirstPage(long timeFromMillis, long timeToMillis, QueryCriteria query) {

        return new EmailSearchQueryRequest(
                timeFromMillis,
                timeToMillis,
                0,
                20,
                query
        );
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getPage() {
        return page;
    }

    public QueryCriteria getQuery() {
        return query;
    }

    public long getTimeFromMillis() {
        return timeFromMillis;
    }

    public long getTimeToMillis() {
        return timeToMillis;
    }

    /**
     * Returns a copy that differs only in its page, leaving this request untouched. For example,
     * withPage(2) on a first-page request gives page 2 with 20 items over the same window and
     * query.
     */
    public EmailSearchQueryRequest withPage(int page) {
        return new EmailSearchQueryRequest(
                this.timeFromMillis,
                this.timeToMillis,
                page,
                this.itemsPerPage,
                this.query
        );
    }

    @GsonSerializable
    public static class QueryCriteria {
        /**
         * Has no SerializedName, so it is written under the key criteriaList. The list is stored
         * as passed, with no copy.
         */
        private List<APIFilterCriteria> criteriaList;

        public QueryCriteria(List<APIFilterCriteria> criteriaList) {
            this.criteriaList = criteriaList;
        }

        public List<APIFilterCriteria> getCriteriaList() {
            return criteriaList;
        }

        @GsonSerializable
        public static class APIFilterCriteria {
            @SerializedName("apiFilter")
            private String apiFilterID;

            /**
             * Marked nullable, unlike the filter ID.
             */
            @SerializedName("value")
            @Nullable
            private String value;

            public APIFilterCriteria(String apiFilterID, @Nullable String value) {
                this.apiFilterID = apiFilterID;
                this.value = value;
            }

            public String getApiFilterID() {
                return apiFilterID;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
