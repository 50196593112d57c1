/*
 * Pairs a PTN with two local flags, read and pinned, and supplies the two comparisons a list
 * differ needs. Items count as the same entry when their PTN UUIDs match. Their contents count as
 * the same only when the PTN and both flags are fully equal. A change to a PTN field or to either
 * flag then shows as an update to an existing row, while a new UUID shows as a different row.
 */
package com.zallenia.zallenia.models.json.ptns;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;

@GsonSerializable
public class PTNAndMetadata implements DiffCallbacks<PTNAndMetadata> {
    /**
     * Only the three-argument constructor sets this. The no-argument constructor leaves it for
     * Gson to fill in.
     */
    @NotNull
    private PTN ptn;
    private boolean isRead;
    private boolean isPinned;

    public PTNAndMetadata() {
    }

    public PTNAndMetadata(@NotNull PTN ptn, boolean isRead, boolean isPinned) {
        this.ptn = ptn;
        this.isRead = isRead;
        this.isPinned = isPinned;
    }

    @Override
    public boolean areContentsTheSame(@NonNull PTNAndMetadata oldItem, @NonNull PTNAndMetadata newItem) {
        // Uses the full equals, so flipping isRead or isPinned alone counts as changed content.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull PTNAndMetadata oldItem, @NonNull PTNAndMetadata newItem) {
        // Compares only the two arguments' UUIDs, never this object. Objects.equals treats two
        // null UUIDs as the same item.
        return Objects.equals(oldItem.ptn.getPtnUUID(), newItem.ptn.getPtnUUID());
    }

    @NotNull
    public PTN getPtn() {
        return ptn;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PTNAndMetadata that = (PTNAndMetadata) o;
        return isRead == that.isRead &&
                isPinned == that.isPinned &&
                Objects.equals(ptn, that.ptn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ptn, isRead, isPinned);
    }
}
