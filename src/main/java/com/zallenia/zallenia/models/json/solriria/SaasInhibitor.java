package com.zallenia.zallenia.models.json.solriria;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SaaS action the appliance offers for a module, in the appliance's words:
 * {"code", "label", "description", "required": [...], "fields": {name: {"type": "integer"|"string", ...}}}.
 */
public class SaasInhibitor extends RespondInhibitor {
    @SerializedName("code")
    private String code;

    @SerializedName("label")
    private String label;

    @SerializedName("description")
    private String description;

    @SerializedName("required")
    private String[] required;

    @SerializedName("fields")
    private Map<String, JsonObject> fields;

    private transient SaasInhibitorFields parsedFields;

    public String getCode() {
        return code;
    }

    @Override
    public String getIdentifier() {
        return code;
    }

    @Override
    public String getLabel(Context context) {
        return text(context, 0, label);
    }

    @Override
    public String getDescription(Context context) {
        return text(context, 0, description);
    }

    @Override
    public synchronized SaasInhibitorFields getFields() {
        if (parsedFields == null) {
            parsedFields = new SaasInhibitorFields(fields, required);
        }
        return parsedFields;
    }

    /** The fields of a SaaS form; an "integer" field is a duration in seconds, any other one is text. */
    public static class SaasInhibitorFields extends RespondInhibitorFields {
        private static final Gson GSON = new Gson();

        private final Map<String, RespondInhibitorField> definitions = new LinkedHashMap<>();
        private final String[] required;

        SaasInhibitorFields(Map<String, JsonObject> raw, String[] required) {
            this.required = required == null ? new String[0] : required;
            if (raw == null) {
                return;
            }
            for (Map.Entry<String, JsonObject> entry : raw.entrySet()) {
                JsonObject json = entry.getValue() == null ? new JsonObject() : entry.getValue();
                boolean integer = json.has("type") && "integer".equals(json.get("type").getAsString());
                RespondInhibitorField field = GSON.fromJson(json,
                        integer ? IntegerSaasInhibitorField.class : StringSaasInhibitorField.class);
                field.fieldName = entry.getKey();
                definitions.put(entry.getKey(), field);
            }
        }

        @Override
        public Map<String, RespondInhibitorField> getFieldDefinitions() {
            return definitions;
        }

        @Override
        public String[] getRequiredFields() {
            return required.clone();
        }

        public static class IntegerSaasInhibitorField extends TimeIntegerRespondInhibitorField {
        }

        public static class StringSaasInhibitorField extends StringRespondInhibitorField {
        }
    }
}
