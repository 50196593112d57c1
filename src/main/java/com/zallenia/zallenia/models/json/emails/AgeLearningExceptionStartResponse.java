/*
 * Holds the Gson-mapped API result for a list-addition request with age learning: a "base" text
 * block and a "lists" array. Each list entry carries its own text, an explanation, the additions
 * to make and an optional warning. Every text block pairs a description string with
 * StringReplacement entries of type and value, a type shared by the base, the list entries and the
 * explanations. Each list getter substitutes an empty ArrayList when the JSON left the field out,
 * so callers can iterate without null checks, while the String and object getters can still return
 * null.
 */
package com.zallenia.zallenia.models.json.emails;

import com.zallenia.zallenia.utilities.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Class representing the API result for requesting a new list addition with age learning
 */
@GsonSerializable
public class AgeLearningExceptionStartResponse {

    /**
     * Stays null if the JSON has no "base" key, and getBaseInfo then returns null.
     */
    @SerializedName("base")
    private BaseInformation baseInfo;

    /**
     * Kept in JSON array order, and that order matters for equals because List equality compares
     * position by position.
     */
    @SerializedName("lists")
    private List<ListToAddToInformation> listsToAddTo;

    /**
     * The no-argument constructor lets Gson create the object before it fills the fields from
     * JSON.
     */
    public AgeLearningExceptionStartResponse() {}

    @GsonSerializable
    public static class BaseInformation {
        @SerializedName("value")
        private String description;

        private List<StringReplacement> replacements;

        public BaseInformation() {}

        public BaseInformation(String description, List<StringReplacement> replacements) {
            this.description = description;
            this.replacements = replacements;
        }

        public String getDescription() {
            return description;
        }

        public List<StringReplacement> getReplacements() {
            // orElse builds a new ArrayList on every call, even when the field is set. When the
            // field is null the empty list is detached, so adding to it does not change this
            // object; a non-null field is returned as it is and can be changed through the result.
            return Optional.ofNullable(replacements).orElse(new ArrayList<>());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals an
            // instance of this class.
            if (o == null || getClass() != o.getClass()) return false;
            BaseInformation that = (BaseInformation) o;
            return Objects.equals(description, that.description) &&
                    Objects.equals(replacements, that.replacements);
        }

        @Override
        public int hashCode() {
            return Objects.hash(description, replacements);
        }
    }

    @GsonSerializable
    public static class ListToAddToInformation {
        @SerializedName("value")
        private String description;

        @SerializedName("replacements")
        private List<StringReplacement> descriptionReplacements;

        @SerializedName("explanation")
        private Explanation explanation;

        @SerializedName("additions")
        private List<ListAddition> listAdditions;

        @SerializedName("warning")
        private String warning;

        public ListToAddToInformation() {}

        public ListToAddToInformation(String description,
                                      List<StringReplacement> descriptionReplacements,
                                      Explanation explanation, List<ListAddition> listAdditions,
                                      String warning) {
            this.description = description;
            this.descriptionReplacements = descriptionReplacements;
            this.explanation = explanation;
            this.listAdditions = listAdditions;
            this.warning = warning;
        }

        public String getDescription() {
            return description;
        }

        public List<StringReplacement> getDescriptionReplacements() {
            return Optional.ofNullable(descriptionReplacements).orElse(new ArrayList<>());
        }

        public Explanation getExplanation() {
            return explanation;
        }

        public List<ListAddition> getListAdditions() {
            // Follows the same null-to-empty rule as the other list getters, so an entry with no
            // "additions" key yields zero additions.
            return Optional.ofNullable(listAdditions).orElse(new ArrayList<>());
        }

        public String getWarning() {
            return warning;
        }

        /** @return true if warning is not empty */
        public boolean hasWarning() {
            // Whitespace counts as a warning: null gives false, "" gives false, and " " gives
            // true.
            return getWarning() != null && !getWarning().isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListToAddToInformation that = (ListToAddToInformation) o;
            // warning is left out of both equals and hashCode, so two entries that differ only in
            // their warning compare equal and hash alike.
            return Objects.equals(description, that.description) &&
                    Objects.equals(descriptionReplacements, that.descriptionReplacements) &&
                    Objects.equals(explanation, that.explanation) &&
                    Objects.equals(listAdditions, that.listAdditions);
        }

        @Override
        public int hashCode() {
            return Objects.hash(description, descriptionReplacements, explanation, listAdditions);
        }

        /**
         * Has the same description-plus-replacements shape as BaseInformation but is a separate
         * type, so the getClass check keeps an Explanation from ever equalling a BaseInformation
         * with the same contents.
         */
        @GsonSerializable
        public static class Explanation {
            @SerializedName("value")
            private String description;

            private List<StringReplacement> replacements;

            public Explanation() {}

            public Explanation(String description,
                               List<StringReplacement> replacements) {
                this.description = description;
                this.replacements = replacements;
            }

            public String getDescription() {
                return description;
            }

            public List<StringReplacement> getReplacements() {
                return Optional.ofNullable(replacements).orElse(new ArrayList<>());
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Explanation that = (Explanation) o;
                return Objects.equals(description, that.description) &&
                        Objects.equals(replacements, that.replacements);
            }

            @Override
            public int hashCode() {
                return Objects.hash(description, replacements);
            }
        }

        /**
         * One addition: the JSON "list" key names the target list and "value" gives the entry to
         * add. Either one stays null if its key is absent.
         */
        @GsonSerializable
        public static class ListAddition {
            @SerializedName("list")
            private String listID;

            @SerializedName("value")
            private String value;

            public ListAddition() {}

            public ListAddition(String listID, String value) {
                this.listID = listID;
                this.value = value;
            }

            public String getListID() {
                return listID;
            }

            public String getValue() {
                return value;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                ListAddition that = (ListAddition) o;
                return Objects.equals(listID, that.listID) &&
                        Objects.equals(value, that.value);
            }

            @Override
            public int hashCode() {
                return Objects.hash(listID, value);
            }
        }
    }

    @GsonSerializable
    public static class StringReplacement {
        private String type;

        private String value;

        public StringReplacement() {}

        public StringReplacement(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StringReplacement that = (StringReplacement) o;
            return Objects.equals(type, that.type) &&
                    Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AgeLearningExceptionStartResponse that = (AgeLearningExceptionStartResponse) o;
        // Compares the nested objects through their own equals, so two results are equal when
        // their base blocks match and their list entries match position by position.
        return Objects.equals(baseInfo, that.baseInfo) &&
                Objects.equals(listsToAddTo, that.listsToAddTo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseInfo, listsToAddTo);
    }

    /**
     * Stores both arguments as given, without copying them; a null list reads back as empty
     * through getListsToAddTo.
     */
    public AgeLearningExceptionStartResponse(
            BaseInformation baseInfo,
            List<ListToAddToInformation> listsToAddTo) {
        this.baseInfo = baseInfo;
        this.listsToAddTo = listsToAddTo;
    }

    public BaseInformation getBaseInfo() {
        return baseInfo;
    }

    public List<ListToAddToInformation> getListsToAddTo() {
        return Optional.ofNullable(listsToAddTo).orElse(new ArrayList<>());
    }
}
