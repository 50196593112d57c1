/*
 * Holds the pinned and read flags for a news item; equality and hashing use both, and the with
 * methods return new copies with one flag changed.
 */
package com.zallenia.zallenia.models.json.newsroom;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Objects;

@GsonSerializable
public class NewsItemLocalMetadata {
    private boolean isPinned;
    private boolean isRead;

    public NewsItemLocalMetadata(boolean isPinned, boolean isRead) {
        this.isPinned = isPinned;
        this.isRead = isRead;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsItemLocalMetadata that = (NewsItemLocalMetadata) o;
        return isPinned == that.isPinned &&
                isRead == that.isRead;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isPinned, isRead);
    }

    public boolean isPinned() {
        return isPinned;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * For example, pinned false and read true, given true here, yields pinned true and read true.
     */
    public NewsItemLocalMetadata withPinnedStatus(boolean pinnedStatus) {
        return new NewsItemLocalMetadata(pinnedStatus, isRead);
    }

    public NewsItemLocalMetadata withReadStatus(boolean readStatus) {
        return new NewsItemLocalMetadata(isPinned, readStatus);
    }
}
