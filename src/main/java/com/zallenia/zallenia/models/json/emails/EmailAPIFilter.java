/*
 * Models one email filter as Gson reads it from JSON, holding the raw type and operator strings,
 * numeric bounds, enum choices and text format, and turns the raw strings into Type and Operator
 * values on demand. getType parses typeRaw once and caches the result in a transient field under a
 * lock. getSupportedOperators parses operatorsRaw again on every call, and isOperatorSupported
 * builds on it. The getters swap missing fields for defaults: empty arrays, an "<Unknown>" label,
 * an empty description, an EQUALS-only operator list, the TEXT format and Integer.MAX_VALUE as
 * display order. Boolean filters get a fixed true/false choice list whose labels come from string
 * resources, not from the JSON.
 */
package com.zallenia.zallenia.models.json.emails;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import util.ArrayUtils;

@GsonSerializable
public class EmailAPIFilter {

    /**
     * Pattern.quote makes the dot literal, so the label splits only at real dots; a bare "." regex
     * would match every character.
     */
    private static final Pattern literalDotPattern = Pattern.compile(Pattern.quote("."));

    /**
     * Each constant keeps the exact spelling the API uses in the filter's "type" field.
     */
    public enum Type {
        TEXT_ENUM("text_enum"),
        TEXT_FREE("text_free"),
        BOOLEAN("bool"),
        INTEGER_FREE("numeric_free"),
        INTEGER_BOUNDARY("numeric_boundary"),
        FLAG("flag");

        private final String apiTypeName;

        Type(String apiTypeName) {
            this.apiTypeName = apiTypeName;
        }

        @SuppressWarnings("SameParameterValue")
        public static Type getFromAPITypeName(String apiTypeName) {
            for(Type t : Type.values()) {
                if(t.apiTypeName.equals(apiTypeName))
                    return t;
            }
            throw new IllegalArgumentException("Unrecognised type: " + apiTypeName);
        }

        public String getAPITypeName() {
            return apiTypeName;
        }
    }

    /**
     * strRep serves both as the wire form the API sends and as the display text, since
     * getLocalizedString returns it unchanged and ignores the context.
     */
    public enum Operator implements Stringifiable {
        EQUALS("="),
        NOT_EQUALS("!="),
        LESS_THAN("<"),
        GREATER_THAN(">");

        private String strRep;

        Operator(String strRep) {
            this.strRep = strRep;
        }

        public String getInternalStringRepresentation() {
            return strRep;
        }

        /**
         * Matches on the symbol itself, e.g. "!=" gives NOT_EQUALS, and any other string throws.
         */
        public static Operator getFromInternalName(String internalName) {
            for(Operator o : Operator.values()) {
                if(o.strRep.equals(internalName))
                    return o;
            }

            throw new IllegalArgumentException("Unrecognised operator: " + internalName);
        }

        //TODO: localise this?
        @Override
        public String getLocalizedString(Context context) {
            return strRep;
        }
    }

    /**
     * One selectable choice of a text-enum filter: "value" is the id used internally, and "label"
     * is the text shown to the user.
     */
    public static class TextEnumValue implements Stringifiable
    {
        @SerializedName("value") private String internalID;
        @SerializedName("label") private String label;

        public TextEnumValue() {
        }

        public TextEnumValue(String internalID, String label) {
            this.internalID = internalID;
            this.label = label;
        }

        @NotNull
        public String getInternalID() {
            return internalID;
        }

        @NotNull
        public String getLabel(Context context) {
            // The label is passed through AlertUtils.capitalize on every call; the raw JSON label
            // itself is never changed.
            return AlertUtils.capitalize(label);
        }

        @Override
        public String getLocalizedString(Context context) {
            return getLabel(context);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TextEnumValue that = (TextEnumValue) o;
            // Both id and label count, so two choices with the same id but different labels are
            // unequal; hashCode uses the same two fields.
            return Objects.equals(internalID, that.internalID) && Objects.equals(label, that.label);
        }

        @Override
        public int hashCode() {
            return Objects.hash(internalID, label);
        }
    }

    /**
     * Fixed choices for BOOLEAN filters. The JSON label is left null and the text comes from a
     * string resource, so getLabel needs a non-null Context.
     */
    public static class BooleanTextEnumValue extends TextEnumValue {
        public static final BooleanTextEnumValue TRUE = new BooleanTextEnumValue("true", R.string.age_value_true_label);
        public static final BooleanTextEnumValue FALSE = new BooleanTextEnumValue("false", R.string.age_value_false_label);
        /**
         * TRUE comes before FALSE, and that is the order getLegalTextEnumValues returns. The same
         * array instance goes to every caller, so writing into it changes it for all of them.
         */
        public static final BooleanTextEnumValue[] VALUES = new BooleanTextEnumValue[]{TRUE, FALSE};

        @StringRes
        private int labelRes;

        public BooleanTextEnumValue(String internalID, @StringRes int labelRes) {
            super(internalID, null);
            this.labelRes = labelRes;
        }

        @NotNull
        @Override
        public String getLabel(Context context) {
            return context.getString(labelRes);
        }
    }

    /**
     * The nested adapter makes Gson read and write the apiName (e.g. "textEmailAddress") rather
     * than the constant name. DOMAIN and URL share one editor type id.
     */
    @JsonAdapter(TextFormat.JsonTypeAdapter.class)
    public enum TextFormat {
        TEXT("text", 1),
        EMAIL("textEmailAddress", 33),
        DOMAIN("domain", 209),
        URL("url", 209);

        private String apiName;
        private int editorInfoTypeID;

        TextFormat(String apiName, int editorInfoTypeID) {
            this.apiName = apiName;
            this.editorInfoTypeID = editorInfoTypeID;
        }

        public String getApiName() {
            return apiName;
        }

        public int getEditorInfoTypeID() {
            return editorInfoTypeID;
        }

        /**
         * Unlike the Type and Operator lookups, an unknown name returns null here instead of
         * throwing.
         */
        public static TextFormat fromAPIName(String name) {
            for(TextFormat f : values()) {
                if(f.apiName.equals(name))
                    return f;
            }
            return null;
        }

        @Keep
        public static class JsonTypeAdapter extends TypeAdapter<TextFormat> {
            @Override
            public void write(JsonWriter out, TextFormat value) throws IOException {
                // A null format is written as JSON null, so round-tripping a filter without a
                // format keeps it absent.
                if(value == null)
                    out.nullValue();
                else
                    out.value(value.apiName);
            }

            @Override
            public TextFormat read(JsonReader in) throws IOException {
                // Returns null when the reader has nothing left; otherwise any string not matching
                // an apiName also becomes null through fromAPIName.
                if(!in.hasNext())
                    return null;
                return TextFormat.fromAPIName(in.nextString());
            }
        }
    }

    /**
     * Has no SerializedName and is not transient, so Gson maps it under the field name
     * "isInternal"; it stays false when the JSON lacks it.
     */
    private boolean isInternal = false;

    @SerializedName("apiFilter")
    private String id;
    /**
     * Kept as raw strings and parsed on each getSupportedOperators call, so an unknown operator
     * only throws when it is read.
     */
    @SerializedName("operators")
    private String[] operatorsRaw;
    @SerializedName("supportsAutocomplete")
    private boolean supportsAutocomplete;
    /**
     * Has no SerializedName, so Gson binds it under the field name "autocompleteFields".
     */
    @Nullable private String[] autocompleteFields;
    @SerializedName("label")
    private String label;
    @SerializedName("simpleLabel")
    private String simpleLabel;
    /**
     * Parsed lazily into type by getType. The constructor fills it from Type.getAPITypeName, so
     * both paths share one spelling.
     */
    @SerializedName("type")
    private String typeRaw;
    @Nullable @SerializedName("min")
    private Integer minimumValue;
    @Nullable @SerializedName("max")
    private Integer maximumValue;
    @Nullable @SerializedName("possibleValues")
    private TextEnumValue[] possibleEnumVals;
    @Nullable @SerializedName("mobileTextFormat")
    private TextFormat textFormat;
    @Nullable
    private String description;

    /**
     * A Double, so that a missing value stays null and getDisplayOrder can tell absent from zero.
     */
    @SerializedName("displayOrder") @Nullable
    private Double displayOrder;

    /**
     * transient keeps this cache out of Gson reading and writing, so only typeRaw travels in the
     * JSON.
     */
    private transient Type type;

    public EmailAPIFilter() {}

    /**
     * type must be non-null because only its API name is stored. operatorsRaw is never set here,
     * so a filter built this way supports only EQUALS.
     */
    public EmailAPIFilter(String id, boolean supportsAutocomplete, @Nullable String[] autocompleteFields, String label, String simpleLabel, @Nullable String description, Type type, @Nullable Integer minimumValue, @Nullable Integer maximumValue, @Nullable TextEnumValue[] possibleEnumVals, @Nullable TextFormat textFormat, boolean isInternal, Double displayOrder) {
        this.id = id;
        this.supportsAutocomplete = supportsAutocomplete;
        this.autocompleteFields = autocompleteFields;
        this.label = label;
        this.simpleLabel = simpleLabel;
        this.description = description;
        this.typeRaw = type.getAPITypeName();
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.possibleEnumVals = possibleEnumVals;
        this.textFormat = textFormat;
        this.isInternal = isInternal;
        this.displayOrder = displayOrder;
    }

    /**
     * Parses the whole operator list on each call, so an unknown operator string throws here as
     * well.
     */
    public boolean isOperatorSupported(Operator op) {
        return ArrayUtils.contains(getSupportedOperators(), op);
    }

    @NotNull
    public String[] getAutocompleteFields() {
        // Returns the stored array itself when present, not a copy.
        return autocompleteFields == null ? new String[0] : autocompleteFields;
    }

    public boolean isAutocompleteSupported() {
        return supportsAutocomplete;
    }

    @NonNull
    public String[] getBreadcrumbedUserLabelParts() {
        // E.g. "Sender.Address.Domain" gives ["Sender", "Address", "Domain"]. Pattern.split drops
        // trailing empty strings, so "a.b." gives ["a", "b"].
        return literalDotPattern.split(getUserLabel());
    }

    @NonNull
    public String getBreadcrumbedUserLabel() {
        StringBuilder builder = new StringBuilder();
        String[] labelParts = getBreadcrumbedUserLabelParts();
        // The separator goes in only once the builder already holds text, so "a.b" becomes "a >
        // b", while a leading empty part from ".b" yields just "b".
        for(int i = 0; i < labelParts.length; i++) {
            if(builder.length() > 0) {
                builder.append(" > ");
            }
            builder.append(labelParts[i]);
        }
        return builder.toString();
    }

    public String getSimpleLabel() {
        // Falls back to the full label, which itself falls back to "<Unknown>", so the result is
        // never null.
        return simpleLabel == null ? getUserLabel() : simpleLabel;
    }

    @NonNull
    public String getUserLabel() {
        return label == null ? "<Unknown>" : label;
    }

    @NonNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    @NotNull
    public Type getType() {
        // The first call parses typeRaw and later calls reuse the cached value. If typeRaw is null
        // or unrecognised, nothing is cached and every call throws IllegalArgumentException.
        synchronized (this) {
            if (type == null) {
                type = Type.getFromAPITypeName(typeRaw);
            }
        }
        return type;
    }

    @NotNull
    public String getFilterID() {
        return id;
    }

    @NotNull
    public TextEnumValue[] getLegalTextEnumValues() {
        // BOOLEAN filters ignore possibleEnumVals entirely and always offer the shared true/false
        // pair.
        if (getType().equals(Type.BOOLEAN)) {
            return BooleanTextEnumValue.VALUES;
        }
        return possibleEnumVals == null ? new TextEnumValue[0] : possibleEnumVals;
    }

    @Nullable
    public Integer getMinimumIntegerValue() {
        return minimumValue;
    }

    @Nullable
    public Integer getMaximumIntegerValue() {
        return maximumValue;
    }

    @NotNull
    public Operator[] getSupportedOperators() {
        // When the JSON has no "operators" field, the filter is treated as supporting equality
        // only.
        if(operatorsRaw == null) {
            return new Operator[] {Operator.EQUALS};
        }

        Operator[] ret = new Operator[operatorsRaw.length];
        for(int i = 0; i < operatorsRaw.length; i++) {
            ret[i] = Operator.getFromInternalName(operatorsRaw[i]);
        }
        return ret;
    }

    @Nullable
    public TextFormat getTextFormat() {
        return textFormat;
    }

    public boolean isInternal() {
        return isInternal;
    }

    /**
     * A filter without a format uses TEXT's editor type id, so callers always get a usable input
     * type.
     */
    public int getTextFormatInputType() {
        TextFormat format = getTextFormat();
        if(format == null)
            format = TextFormat.TEXT;
        return format.getEditorInfoTypeID();
    }

    public double getDisplayOrder()
    {
        // A missing order maps to Integer.MAX_VALUE, so in an ascending sort such filters come
        // after any with a smaller set value.
        return displayOrder == null ? Integer.MAX_VALUE : displayOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmailAPIFilter that = (EmailAPIFilter) o;
        // operatorsRaw, simpleLabel, isInternal and displayOrder play no part in equality. Arrays
        // are compared element by element through Arrays.equals.
        return supportsAutocomplete == that.supportsAutocomplete && Objects.equals(id, that.id) && Arrays.equals(autocompleteFields, that.autocompleteFields) && Objects.equals(label, that.label) && Objects.equals(description, that.description) && Objects.equals(typeRaw, that.typeRaw) && Objects.equals(minimumValue, that.minimumValue) && Objects.equals(maximumValue, that.maximumValue) && Arrays.equals(possibleEnumVals, that.possibleEnumVals) && Objects.equals(textFormat, that.textFormat);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals. The arrays are folded in separately with
        // Arrays.hashCode, because Objects.hash would hash the array references instead.
        int result = Objects.hash(id, supportsAutocomplete, label, description, typeRaw, minimumValue, maximumValue, textFormat);
        result = 31 * result + Arrays.hashCode(autocompleteFields);
        result = 31 * result + Arrays.hashCode(possibleEnumVals);
        return result;
    }
}
