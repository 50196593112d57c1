package com.zallenia.zallenia.models.json.solriria;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * An action a user can ask the appliance to take (an inhibitor), with the fields its form asks
 * for. Texts are either string resources (built-in inhibitors) or the appliance's own words.
 */
public abstract class RespondInhibitor {
    /** The code the appliance knows the inhibitor by. */
    public abstract String getIdentifier();

    public abstract String getLabel(Context context);

    public abstract String getDescription(Context context);

    public abstract RespondInhibitorFields getFields();

    /** A resource text where one is given, else the appliance's own text ("" without either). */
    static String text(Context context, @StringRes int res, @Nullable String literal) {
        if (res != 0) {
            return context.getString(res);
        }
        return literal == null ? "" : literal;
    }

    /** The fields of an inhibitor's form, by field name, and the names that must be filled. */
    public abstract static class RespondInhibitorFields {
        public abstract Map<String, ? extends RespondInhibitorField> getFieldDefinitions();

        public abstract String[] getRequiredFields();

        /** The defined fields that are not required, in definition order. */
        public String[] getOptionalFields() {
            java.util.List<String> required = java.util.Arrays.asList(getRequiredFields());
            return getFieldDefinitions().keySet().stream().filter(name -> !required.contains(name)).toArray(String[]::new);
        }

        /** One field of the form. Two fields are equal when they have the same name and kind. */
        public abstract static class RespondInhibitorField {
            @SerializedName("name")
            protected String fieldName;

            @SerializedName("label")
            protected String label;

            @SerializedName("hint")
            protected String hint;

            protected transient int labelRes;
            protected transient int hintRes;

            protected RespondInhibitorField() {
            }

            protected RespondInhibitorField(String fieldName, @StringRes int labelRes, @StringRes int hintRes) {
                this.fieldName = fieldName;
                this.labelRes = labelRes;
                this.hintRes = hintRes;
            }

            public String getFieldName() {
                return fieldName;
            }

            public String getLabel(Context context) {
                return text(context, labelRes, label);
            }

            public String getHint(Context context) {
                return text(context, hintRes, hint);
            }

            @Override
            public boolean equals(Object o) {
                return o != null && o.getClass() == getClass()
                        && Objects.equals(((RespondInhibitorField) o).fieldName, fieldName);
            }

            @Override
            public int hashCode() {
                return Objects.hash(getClass(), fieldName);
            }
        }

        /** A whole number of time units, within optional bounds. */
        public abstract static class TimeIntegerRespondInhibitorField extends RespondInhibitorField {
            @SerializedName("default")
            protected Long defaultValue;

            @SerializedName("min")
            protected Float minValue;

            @SerializedName("max")
            protected Float maxValue;

            protected transient TimeUnit timeUnit = TimeUnit.SECONDS;

            protected TimeIntegerRespondInhibitorField() {
            }

            protected TimeIntegerRespondInhibitorField(String fieldName, @StringRes int labelRes, @StringRes int hintRes,
                                                       Long defaultValue, Float minValue, Float maxValue, TimeUnit timeUnit) {
                super(fieldName, labelRes, hintRes);
                this.defaultValue = defaultValue;
                this.minValue = minValue;
                this.maxValue = maxValue;
                this.timeUnit = timeUnit;
            }

            public Long getDefaultValue() {
                return defaultValue;
            }

            public Float getMinValue() {
                return minValue;
            }

            public Float getMaxValue() {
                return maxValue;
            }

            public TimeUnit getTimeUnit() {
                return timeUnit == null ? TimeUnit.SECONDS : timeUnit;
            }
        }

        /** Free text, optionally checked to be an address range in CIDR form. */
        public abstract static class StringRespondInhibitorField extends RespondInhibitorField {
            @SerializedName("cidr")
            protected boolean validateCIDRFormat;

            protected StringRespondInhibitorField() {
            }

            protected StringRespondInhibitorField(String fieldName, @StringRes int labelRes, @StringRes int hintRes,
                                                  boolean validateCIDRFormat) {
                super(fieldName, labelRes, hintRes);
                this.validateCIDRFormat = validateCIDRFormat;
            }

            public boolean isValidateCIDRFormat() {
                return validateCIDRFormat;
            }
        }
    }
}
