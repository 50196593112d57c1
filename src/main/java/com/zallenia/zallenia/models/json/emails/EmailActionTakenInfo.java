/*
 * Holds one action as read from JSON: an id, a readable name and an optional description. It also
 * acts as its own DiffCallbacks comparator, matching items by action id and their contents by full
 * equality.
 */
package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import app.suggest.DiffCallbacks;

@GsonSerializable
public class EmailActionTakenInfo implements DiffCallbacks<EmailActionTakenInfo> {

    @SerializedName("action") private String actionID;
    @SerializedName("readable_name") private String label;
    @Nullable
    @SerializedName("description") private String description;

    public EmailActionTakenInfo() {

    }

    @VisibleForTesting
    public EmailActionTakenInfo(String actionID, String label, @Nullable String description) {
        this.actionID = actionID;
        this.label = label;
        this.description = description;
    }

    @Override
    public boolean areItemsTheSame(@NonNull EmailActionTakenInfo oldItem, @NonNull EmailActionTakenInfo newItem) {
        return Objects.equals(oldItem.actionID, newItem.actionID);
    }

    @Override
    public boolean areContentsTheSame(@NonNull EmailActionTakenInfo oldItem, @NonNull EmailActionTakenInfo newItem) {
        // Delegates to equals, which compares all three fields, so a changed label or description
        // counts as changed content.
        return oldItem.equals(newItem);
    }

    public String getActionID() {
        return actionID;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasDescription()
    {
        // Only null counts as absent, so an empty description string still reports true.
        return description != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailActionTakenInfo that = (EmailActionTakenInfo) o;
        return Objects.equals(actionID, that.actionID) && Objects.equals(label, that.label) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(actionID, label, description);
    }
}
