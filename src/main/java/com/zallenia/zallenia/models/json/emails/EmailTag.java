/*
 * Tag record mapped by Gson, keyed by tag_id and carrying a name, status, description and
 * category. It serves as its own diff callback: items match on the tag ID, and contents match on
 * full equality. Getters supply defaults: the tag ID stands in for a missing name, an empty string
 * for a missing description, and INFO for a missing or unrecognized status.
 */
package com.zallenia.zallenia.models.json.emails;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.suggest.DiffCallbacks;

@GsonSerializable
public class EmailTag implements DiffCallbacks<EmailTag> {

    @SerializedName("tag_id")
    private String tagID;

    private String name;
    private Status status;
    private String description;
    private String category;

    public EmailTag() {
    }

    public EmailTag(String tagID, String name, Status status, String description, String category) {
        this.tagID = tagID;
        this.name = name;
        this.status = status;
        this.description = description;
        this.category = category;
    }

    @Override
    public boolean areContentsTheSame(@NonNull EmailTag oldItem, @NonNull EmailTag newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull EmailTag oldItem, @NonNull EmailTag newItem) {
        // Identity is the tag ID alone, so a renamed tag with the same ID counts as an updated
        // item. oldItem must have a non-null tagID, because equals is called on it.
        return oldItem.tagID.equals(newItem.tagID);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EmailTag tag = (EmailTag) obj;
        // Compares the stored fields, not the getters, so a tag with a null status does not equal
        // one with INFO, even though getStatus returns INFO for both.
        return Objects.equals(tagID, tag.tagID) && Objects.equals(name, tag.name) && status == tag.status && Objects.equals(description, tag.description) && Objects.equals(category, tag.category);
    }

    public String getCategory() {
        return category;
    }

    @NotNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getName() {
        // Falls back to the tag ID, which can itself be null.
        return name == null ? getTagID() : name;
    }

    public Status getStatus() {
        // Unrecognized status names come from the adapter as null, so they also appear as INFO.
        return status == null ? Status.INFO : status;
    }

    public String getTagID() {
        return tagID;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tagID, name, status, description, category);
    }

    @JsonAdapter(Status.Adapter.class)
    public enum Status {
        CRITICAL("critical"), WARN("warn"), INFO("info");

        private String apiName;

        Status(String apiName) {
            this.apiName = apiName;
        }

        @Nullable
        public static Status getFromAPIName(String apiName) {
            for (Status status : Status.values()) {
                // Calls equals on the constant's name, so a null argument returns null instead of
                // throwing.
                if (status.apiName.equals(apiName)) {
                    return status;
                }
            }
            return null;
        }

        public String getApiName() {
            return apiName;
        }

        public static class Adapter extends TypeAdapter<Status> {
            @Override
            public Status read(JsonReader in) throws IOException {
                // An unknown name maps to null through getFromAPIName, and getStatus then reports
                // that as INFO.
                String apiName = in.nextString();
                if (apiName == null) {
                    return null;
                }
                return Status.getFromAPIName(apiName);
            }

            @Override
            public void write(JsonWriter out, Status value) throws IOException {
                // Writes JSON null for a missing status and otherwise the API name, which is the
                // reverse of read.
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.getApiName());
                }
            }
        }
    }
}
