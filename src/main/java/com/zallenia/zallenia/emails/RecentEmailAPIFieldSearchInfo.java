/*
 * Holds one recent search: a filter id, a search time and the searched value. Equality compares
 * all three fields with null-safe checks, and both diff callbacks reuse that equality. Two entries
 * therefore count as the same item only when every field matches.
 */
package com.zallenia.zallenia.emails;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Objects;

import app.suggest.DiffCallbacks;

@Keep
public class RecentEmailAPIFieldSearchInfo implements DiffCallbacks<RecentEmailAPIFieldSearchInfo> {
    private final String apiFilterID;
    /**
     * Boxed Long, so it is compared with Objects.equals rather than ==; two equal times held in
     * separate Long objects still match.
     */
    private final Long searchTime;
    private final String searchValue;

    public RecentEmailAPIFieldSearchInfo(String apiFilterID, Long searchTime, String searchValue) {
        this.apiFilterID = apiFilterID;
        this.searchTime = searchTime;
        this.searchValue = searchValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the getClass comparison is exact, an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        RecentEmailAPIFieldSearchInfo that = (RecentEmailAPIFieldSearchInfo) o;
        return Objects.equals(apiFilterID, that.apiFilterID) &&
                Objects.equals(searchTime, that.searchTime) &&
                Objects.equals(searchValue, that.searchValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(apiFilterID, searchTime, searchValue);
    }

    /**
     * Identity is full equality, so an entry whose time or value changed is treated as a new item,
     * not an update of the old one.
     */
    @Override
    public boolean areItemsTheSame(@NonNull RecentEmailAPIFieldSearchInfo oldItem, @NonNull RecentEmailAPIFieldSearchInfo newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull RecentEmailAPIFieldSearchInfo oldItem, @NonNull RecentEmailAPIFieldSearchInfo newItem) {
        return oldItem.equals(newItem);
    }

    @VisibleForTesting
    public String getApiFilterID() {
        return apiFilterID;
    }

    @VisibleForTesting
    public Long getSearchTime() {
        return searchTime;
    }

    @VisibleForTesting
    public String getSearchValue() {
        return searchValue;
    }

    @Override
    public String toString() {
        return "RecentEmailAPIFieldSearchInfo{" +
                "apiFilterID='" + apiFilterID + '\'' +
                ", searchTime=" + searchTime +
                ", searchValue='" + searchValue + '\'' +
                '}';
    }
}
