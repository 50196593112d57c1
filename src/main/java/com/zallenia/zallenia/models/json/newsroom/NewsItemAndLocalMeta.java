/*
 * Pairs a news item with its pinned and read flags so one object can be diffed as a whole.
 * Identity comes from the news item's id alone, while contents compare both parts, so flipping a
 * flag keeps the identity but counts as changed content. The with methods build new wrappers and
 * leave this one as it was.
 */
package com.zallenia.zallenia.models.json.newsroom;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Objects;

import app.suggest.DiffCallbacks;

/**
 * Wrapper around the internal news item model object,
 * adding information about if this news item is read/pinned
 */
@GsonSerializable
public class NewsItemAndLocalMeta implements DiffCallbacks<NewsItemAndLocalMeta> {
    private NewsItem newsItem;
    private NewsItemLocalMetadata localMetadata;

    @Override
    public boolean areContentsTheSame(@NonNull NewsItemAndLocalMeta oldItem, @NonNull NewsItemAndLocalMeta newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull NewsItemAndLocalMeta oldItem, @NonNull NewsItemAndLocalMeta newItem) {
        // Delegates to NewsItem.areItemsTheSame, which ignores its receiver and compares the ids
        // of its two arguments; the old item is the receiver only to reach that method.
        return oldItem.getNewsItem().areItemsTheSame(oldItem.getNewsItem(), newItem.getNewsItem());
    }

    public NewsItemAndLocalMeta() {
        // Used for marshalling
    }

    /**
     * Shares the given objects without copying them.
     */
    public NewsItemAndLocalMeta(@NonNull NewsItem newsItem, @NonNull NewsItemLocalMetadata localMetadata) {
        this.newsItem = newsItem;
        this.localMetadata = localMetadata;
    }

    @NonNull
    public NewsItemLocalMetadata getLocalMetadata() {
        return localMetadata;
    }

    @NonNull
    public NewsItem getNewsItem() {
        return newsItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsItemAndLocalMeta that = (NewsItemAndLocalMeta) o;
        return Objects.equals(newsItem, that.newsItem) &&
                Objects.equals(localMetadata, that.localMetadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(newsItem, localMetadata);
    }

    /**
     * Keeps the same NewsItem reference and the current read flag; localMetadata must be set, or
     * this throws NullPointerException.
     */
    public NewsItemAndLocalMeta withPinnedStatus(boolean pinnedStatus) {
        return new NewsItemAndLocalMeta(newsItem, new NewsItemLocalMetadata(pinnedStatus, localMetadata.isRead()));
    }

    public NewsItemAndLocalMeta withReadStatus(boolean readStatus) {
        return new NewsItemAndLocalMeta(newsItem, new NewsItemLocalMetadata(localMetadata.isPinned(), readStatus));
    }
}
