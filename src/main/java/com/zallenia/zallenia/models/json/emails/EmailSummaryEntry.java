/*
 * One entry of an email summary from the API, made of a format string, the values to put into it
 * (each with an optional color style), a category label and a display kind. Gson maps each enum
 * through its nested adapter, which converts constants to and from their API names.
 * getDisplaySpannable builds the display text on first use: it renders each value as plain text or
 * colored HTML, substitutes the values into the format with FormatString, and turns the result
 * into a Spanned with HtmlMarkup. Equality covers only the JSON fields, so the cached text has no
 * effect on diffing.
 */
package com.zallenia.zallenia.models.json.emails;

import android.content.Context;
import android.text.Spanned;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.bullet.FormatString;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;
import app.suggest.HtmlMarkup;

@GsonSerializable
public class EmailSummaryEntry implements DiffCallbacks<EmailSummaryEntry> {
    @SerializedName("type")
    private SummaryType type;

    @SerializedName("value")
    private String valueFormat;

    @SerializedName("category")
    private String categoryLabel;

    @SerializedName("display")
    private DisplayType displayType;

    @SerializedName("values")
    private List<ValueReplacement> valueReplacements;

    /**
     * Caches the rendered text and is left out of equals and hashCode. volatile makes a value
     * written on one thread visible on others.
     */
    private volatile Spanned displaySpannable; // lazily loaded

    public EmailSummaryEntry() { }

    private void computeDisplaySpannable(Context context) {
        // Unstyled values are used as they are, and styled ones are wrapped with the style's
        // resolved color. The list keeps the order of the replacements, and that order is what
        // FormatString receives.
        List<String> replacements = getValueReplacements().stream()
                .map(replacement ->
                        replacement.getStyle() == null
                                ? replacement.getValue()
                                : AlertUtils.formatColoredHtml(context, replacement.getValue(), replacement.getStyle().getColor(context))
                )
                .collect(Collectors.toList());

        // HtmlMarkup.toSpanned turns the formatted string, colored fragments included, into styled
        // text.
        displaySpannable = HtmlMarkup.toSpanned(context,
                FormatString.toString(getValueFormat(),
                        replacements.toArray(new String[0])));
    }

    public EmailSummaryEntry(SummaryType type, String valueFormat, String categoryLabel, DisplayType displayType, List<ValueReplacement> valueReplacements) {
        this.type = type;
        this.valueFormat = valueFormat;
        this.categoryLabel = categoryLabel;
        this.displayType = displayType;
        this.valueReplacements = valueReplacements;
    }

    @Override
    public boolean areContentsTheSame(@NonNull EmailSummaryEntry oldItem, @NonNull EmailSummaryEntry newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull EmailSummaryEntry oldItem, @NonNull EmailSummaryEntry newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EmailSummaryEntry that = (EmailSummaryEntry) obj;
        // Compares the stored fields, not the defaulting getters, so an entry with a null type
        // does not equal one with an explicit TEXT type.
        return type == that.type && Objects.equals(valueFormat, that.valueFormat) && Objects.equals(categoryLabel, that.categoryLabel) && displayType == that.displayType && Objects.equals(valueReplacements, that.valueReplacements);
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    @NotNull
    public DisplayType getDisplayType() {
        // Falls back to DESCRIPTION when display is absent, and also for an unknown API name,
        // because the adapter reads that as null.
        return displayType == null ? DisplayType.DESCRIPTION : displayType;
    }

    @NotNull
    public SummaryType getType() {
        // Falls back to TEXT both when type is absent and when its API name is unknown.
        return type == null ? SummaryType.TEXT : type;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    @NotNull
    public List<ValueReplacement> getValueReplacements() {
        // A missing list gives a new empty list, and an existing one is returned as a read-only
        // view.
        return valueReplacements == null ? new ArrayList<>() : Collections.unmodifiableList(valueReplacements);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, valueFormat, categoryLabel, displayType, valueReplacements);
    }

    public Spanned getDisplaySpannable(Context context) {
        // Computes the text only on the first call. Later calls return the cached text even when
        // passed another Context, so colors are resolved against the first Context used.
        if (displaySpannable == null) {
            computeDisplaySpannable(context);
        }

        return displaySpannable;
    }

    @JsonAdapter(SummaryTypeAdapter.class)
    public enum SummaryType {
        TEXT("text");

        private String apiName;

        SummaryType(String apiName) {
            this.apiName = apiName;
        }

        /**
         * Scans the constants linearly and returns null when no API name matches. A null argument
         * also returns null, because equals with null is false.
         */
        public static SummaryType getFromAPIName(String apiName) {
            for (SummaryType type :
                    SummaryType.values()) {
                if (type.getApiName().equals(apiName)) {
                    return type;
                }
            }
            // A null result here is what getType turns into TEXT.
            return null;
        }

        public String getApiName() {
            return apiName;
        }
    }

    @JsonAdapter(DisplayTypeAdapter.class)
    public enum DisplayType {
        DESCRIPTION("description"),
        ANOMALY("anomaly");

        private String apiName;

        DisplayType(String apiName) {
            this.apiName = apiName;
        }

        public static DisplayType getFromAPIName(String apiName) {
            for (DisplayType type :
                    DisplayType.values()) {
                if (type.getApiName().equals(apiName)) {
                    return type;
                }
            }
            return null;
        }

        public String getApiName() {
            return apiName;
        }
    }

    @GsonSerializable
    public static class ValueReplacement {
        /**
         * Has no SerializedName, so Gson reads it from the key value.
         */
        private String value;
        @SerializedName("style")
        private ValueStyleType style;

        public ValueReplacement() { }

        public ValueReplacement(String value, ValueStyleType style) {
            this.value = value;
            this.style = style;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ValueReplacement that = (ValueReplacement) obj;
            return Objects.equals(value, that.value) && style == that.style;
        }

        @Override
        public int hashCode() {
            return Objects.hash(value, style);
        }

        public ValueStyleType getStyle() {
            return style;
        }

        public String getValue() {
            // Null becomes an empty string, so the formatting step never receives null.
            return value == null ? "" : value;
        }
    }

    @JsonAdapter(ValueStyleTypeAdapter.class)
    public enum ValueStyleType {
        BLUE("blue", R.color.zalvoNorBlue),
        RED("red", R.color.ageRedFlag);

        private String apiName;

        @ColorRes
        private int colorRes;

        ValueStyleType(String apiName, @ColorRes int colorRes) {
            this.apiName = apiName;
            this.colorRes = colorRes;
        }

        public static ValueStyleType getFromAPIName(String apiName) {
            for (ValueStyleType type :
                    ValueStyleType.values()) {
                if (type.getApiName().equals(apiName)) {
                    return type;
                }
            }
            return null;
        }

        public String getApiName() {
            return apiName;
        }

        public @ColorInt int getColor(Context context) {
            // Context.getColor resolves the resource against that context's current theme and
            // configuration.
            return context.getColor(colorRes);
        }
    }

    /**
     * Kept through code shrinking because Gson creates it by reflection through JsonAdapter.
     */
    @Keep
    public static class ValueStyleTypeAdapter extends TypeAdapter<ValueStyleType> {
        @Override
        public ValueStyleType read(JsonReader reader) throws IOException {
            // An unrecognized name yields null from getFromAPIName rather than an error, and the
            // entry's getters then apply their defaults.
            String apiName = reader.nextString();
            if (apiName == null) {
                return null;
            } else {
                return ValueStyleType.getFromAPIName(apiName);
            }
        }

        @Override
        public void write(JsonWriter writer, ValueStyleType value) throws IOException {
            // Writes JSON null for a missing value and otherwise the API name, which is the
            // reverse of read.
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value.getApiName());
            }
        }
    }

    @Keep
    public static class DisplayTypeAdapter extends TypeAdapter<DisplayType> {
        @Override
        public DisplayType read(JsonReader reader) throws IOException {
            // Uses the same name mapping as the style adapter, applied to DisplayType.
            String apiName = reader.nextString();
            if (apiName == null) {
                return null;
            } else {
                return DisplayType.getFromAPIName(apiName);
            }
        }

        @Override
        public void write(JsonWriter writer, DisplayType value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value.getApiName());
            }
        }
    }

    @Keep
    public static class SummaryTypeAdapter extends TypeAdapter<SummaryType> {
        @Override
        public SummaryType read(JsonReader reader) throws IOException {
            // Uses the same name mapping for SummaryType. TEXT is the only constant, so any other
            // name reads as null.
            String apiName = reader.nextString();
            if (apiName == null) {
                return null;
            } else {
                return SummaryType.getFromAPIName(apiName);
            }
        }

        @Override
        public void write(JsonWriter writer, SummaryType value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value.getApiName());
            }
        }
    }
}
