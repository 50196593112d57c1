package com.zallenia.zallenia.models.json;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A detection model as a breach names it. */
public class BreachModel {
    public String uuid;
    public String modelName;
    public String modelDescription;
    public long phid;
    /** The appliance's category label, e.g. "Critical"; empty when the model has none. */
    public String category;
    public boolean compliance;

    private String[] modelTagNames;
    /** Empty unless the appliance sends the model's "mitre" block. */
    private MitreDetails mitreDetails = new MitreDetails(null, null);

    public BreachModel() {
    }

    public BreachModel(String uuid, String modelName, String modelDescription, long phid, String category,
                       boolean compliance, String[] modelTagNames) {
        this.uuid = uuid;
        this.modelName = modelName;
        this.modelDescription = modelDescription;
        this.phid = phid;
        this.category = category;
        this.compliance = compliance;
        this.modelTagNames = modelTagNames;
    }

    /** A compliance model is in the compliance category whatever its label says. */
    public ModelCategory getCategory() {
        if (compliance) {
            return ModelCategory.COMPLIANCE;
        }
        return ModelCategory.getFromCategoryLabel(category);
    }

    public String getCategoryLabel(Context context) {
        ModelCategory modelCategory = getCategory();
        return modelCategory != null ? modelCategory.getLocalizedString(context) : context.getString(R.string.no_category);
    }

    public String[] getModelTagNames() {
        return modelTagNames;
    }

    public void setModelTagNames(String[] modelTagNames) {
        this.modelTagNames = modelTagNames;
    }

    public boolean hasTagNames() {
        return modelTagNames != null && modelTagNames.length > 0;
    }

    public MitreDetails getMitreDetails() {
        return mitreDetails;
    }

    public void setMitreDetails(MitreDetails mitreDetails) {
        this.mitreDetails = mitreDetails;
    }

    /** The MITRE ATT&CK tactics and techniques a model maps to. */
    public static class MitreDetails {
        @SerializedName("tactics")
        private List<String> tactics;

        @SerializedName("techniques")
        private List<String> techniques;

        public MitreDetails(List<String> tactics, List<String> techniques) {
            this.tactics = tactics;
            this.techniques = techniques;
        }

        public List<String> getTactics() {
            return tactics == null ? new ArrayList<>() : tactics;
        }

        public List<String> getTechniques() {
            return techniques == null ? new ArrayList<>() : techniques;
        }
    }

    /** The category of a model, by the label the appliance gives it. */
    public enum ModelCategory implements Stringifiable {
        CRITICAL("Critical", R.string.model_category_critical),
        SUSPICIOUS("Suspicious", R.string.model_category_suspicious),
        COMPLIANCE("Compliance", R.string.model_category_compliance),
        INFORMATIONAL("Informational", R.string.model_category_informational);

        private final String internalString;
        @StringRes
        private final int labelRes;

        ModelCategory(String internalString, @StringRes int labelRes) {
            this.internalString = internalString;
            this.labelRes = labelRes;
        }

        /** The label the appliance and the cache use for this category. */
        public String getInternalString() {
            return internalString;
        }

        @Override
        public String getLocalizedString(Context context) {
            return context.getString(labelRes);
        }

        /** The category of a label, ignoring case; null for an empty or unknown label. */
        @Nullable
        public static ModelCategory getFromCategoryLabel(@Nullable String label) {
            if (label == null) {
                return null;
            }
            for (ModelCategory value : values()) {
                if (value.internalString.equalsIgnoreCase(label.trim())) {
                    return value;
                }
            }
            return null;
        }

        public static List<ModelCategory> allAsList() {
            return new ArrayList<>(Arrays.asList(values()));
        }
    }
}
