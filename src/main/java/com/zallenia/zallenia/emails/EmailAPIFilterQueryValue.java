package com.zallenia.zallenia.emails;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.suggest.DiffCallbacks;

/**
 * A filter along with value and operator for use in querying filter definitions.
 */
@Keep
@GsonSerializable
public class EmailAPIFilterQueryValue {
    /** Whether the value is set */
    private boolean valueSet = false;
    /** The assigned value */
    private String value = null;
    /** The assigned operator */
    private EmailAPIFilter.Operator operator = EmailAPIFilter.Operator.EQUALS;

    /** The accompanied filter definition */
    private EmailAPIFilter filterDefinition;

    /** Observers of the value and isValueSet */
    private transient Observable.Source<EmailAPIFilterQueryValue> valueObserverHelper = new Observable.Source<>();

    /** Observers of the filterDefinition */
    private transient Observable.Source<EmailAPIFilter> filterDefinitionObserverHelper = new Observable.Source<>();

    /**
     * Maps the stored value to a user friendly value for the UI. For text enum and boolean
     * filters the value is an internal id, which is mapped to the matching legal value;
     * other values are passed through.
     *
     * @param filter    The corresponding {@link EmailAPIFilter} definition
     * @param value     The value to map to its user representation
     * @return The user representation of the value
     */
    protected static Stringifiable getUserVisibleValue(EmailAPIFilter filter, String value) {
        // The filter must be non-null, since its type is read first. For text enum and boolean
        // filters, an unmatched or null value maps to an empty string rather than the raw id. For
        // other types, the value is passed through unchanged.
        EmailAPIFilter.Type filterType = filter.getType();
        if (filterType.equals(EmailAPIFilter.Type.TEXT_ENUM) || filterType.equals(EmailAPIFilter.Type.BOOLEAN)) {
            for (EmailAPIFilter.TextEnumValue enumValue : filter.getLegalTextEnumValues()) {
                if (enumValue.getInternalID().equals(value)) {
                    return enumValue;
                }
            }
            // No legal value matches, so an empty label is shown instead of an internal id.
            return Stringifiable.fromString("");
        }
        return Stringifiable.fromString(value);
    }

    /**
     * Creates a new instance without filter definition.
     */
    public EmailAPIFilterQueryValue() { }

    /**
     * Creates a new instance, with filter definition.
     *
     * @param filterDefinition The email API filter in relation to which this value is defined.
     */
    public EmailAPIFilterQueryValue(@NotNull EmailAPIFilter filterDefinition) {
        // If EQUALS is unsupported, the first supported operator is chosen. If the definition
        // lists no operators, EQUALS is kept.
        this.filterDefinition = filterDefinition;
        if (!this.filterDefinition.isOperatorSupported(this.operator)
                && this.filterDefinition.getSupportedOperators().length > 0) {
            this.operator = this.filterDefinition.getSupportedOperators()[0];
        }
    }

    /**
     * Returns the filter definition.
     *
     * @return The email filter definition
     */
    public @NotNull EmailAPIFilter getFilterDefinition() {
        // Every field read and write goes through the lock on this instance.
        synchronized(this) {
            return filterDefinition;
        }
    }

    /**
     * Return a snapshot of the current value.
     *
     * @return The data object with a snapshot of the current selection.
     */
    public ValueSnapshot snapshotValue() {
        // The snapshot keeps a reference to this instance. Because this class does not override
        // equals, two snapshots compare equal only when taken from the same query value.
        synchronized(this) {
            return new ValueSnapshot(valueSet, value, operator, filterDefinition, this);
        }
    }

    /**
     * Gets the currently used operator.
     *
     * @return The currently used operator.
     */
    public EmailAPIFilter.Operator getOperator() {
        synchronized(this) {
            return operator;
        }
    }

    /**
     * Gets the value user friendly representation.
     *
     * In the filter definition the value might be an internal id, so it is mapped here.
     *
     * @return The filter value in user representation.
     */
    public Stringifiable getUserVisibleValue() {
        // Needs a filter definition; the no-argument constructor leaves it unset.
        synchronized(this) {
            return getUserVisibleValue(filterDefinition, value);
        }
    }

    /**
     * Gets the raw underlying value.
     *
     * @return The underlying value.
     */
    public String getValue() {
        synchronized(this) {
            return value;
        }
    }

    /**
     * Gets the whether the value is set.
     *
     * @return Whether the value is set.
     */
    public boolean isValueSet() {
        synchronized(this) {
            return valueSet;
        }
    }

    /**
     * Sets the operator. Also notifies the value observers.
     *
     * @param operator  The operator to set.
     * @throws IllegalArgumentException If the filter definition does not support the operator.
     */
    public void setOperator(EmailAPIFilter.Operator operator) {
        // The check and the assignment share one lock, so a definition update cannot interleave
        // between them. Without a definition, any operator is accepted.
        synchronized(this) {
            if (this.filterDefinition != null) {
                if (!this.filterDefinition.isOperatorSupported(operator)) {
                    throw new IllegalArgumentException();
                }
            }
            this.operator = operator;
        }
        // Observers are notified after the lock is released, and are notified even when the
        // operator did not change.
        this.valueObserverHelper.notifyObservers(this);
    }

    /**
     * Sets the underlying value. Also notifies the value observers.
     *
     * @param value The value to set for this filter.
     */
    public void setValue(String value) {
        synchronized(this) {
            // A null value still counts as set. The flag is what separates "set to null" from
            // "unset".
            this.valueSet = true;
            this.value = value;
        }
        this.valueObserverHelper.notifyObservers(this);
    }

    /**
     * Unsets the value by removing flag (value set) and underlying value.
     */
    public void unsetValue() {
        synchronized(this) {
            this.valueSet = false;
            this.value = null;
        }
        this.valueObserverHelper.notifyObservers(this);
    }

    /**
     * Updates the email API filter definition for this filter value.
     *
     * @param updatedEmailAPIFilterDefinition   The updated email API filter definition.
     */
    public void updateEmailAPIFilterDefinition(@NotNull EmailAPIFilter updatedEmailAPIFilterDefinition) {
        // Order matters: the definition is stored and its observers are notified first. Only then
        // is the operator adjusted, so definition observers may still see the old operator.
        synchronized(this) {
            this.filterDefinition = updatedEmailAPIFilterDefinition;
        }
        // Notify observers
        this.filterDefinitionObserverHelper.notifyObservers(updatedEmailAPIFilterDefinition);

        // Update choice of operator
        boolean operatorChanged = false;
        synchronized(this) {
            if (!updatedEmailAPIFilterDefinition.isOperatorSupported(this.operator)
                    && updatedEmailAPIFilterDefinition.getSupportedOperators().length > 0) {
                this.operator = updatedEmailAPIFilterDefinition.getSupportedOperators()[0];
                operatorChanged = true;
            }
        }
        if (operatorChanged) {
            this.valueObserverHelper.notifyObservers(this);
        }
    }

    /**
     * Observable data of this query value, updated whenever the value, its set state or the
     * operator changes.
     *
     * @return The {@link ObservableValue} for exposed as live data.
     */
    public ObservableValue<EmailAPIFilterQueryValue> getValueAndIsSetLiveData() {
        // Each call returns a new wrapper, but all wrappers share one observer helper. An observer
        // added through one wrapper can therefore be removed through another.
        return new ObservableValue<EmailAPIFilterQueryValue>() {
            @Override
            public EmailAPIFilterQueryValue getValue() {
                // Returns this live instance rather than a copy, so observers read the latest
                // state through it.
                return EmailAPIFilterQueryValue.this;
            }

            @Override
            public void addObserver(Observer<EmailAPIFilterQueryValue> observer) {
                valueObserverHelper.addObserver(observer);
            }

            @Override
            public void removeObserver(Observer<EmailAPIFilterQueryValue> observer) {
                valueObserverHelper.removeObserver(observer);
            }
        };
    }

    /**
     * Observable data of the filter definition, updated whenever the filter definition is updated.
     *
     * @return The {@link ObservableValue} for exposed as live data.
     */
    public ObservableValue<EmailAPIFilter> getFilterDefinitionLiveData() {
        // Like the value wrapper, every instance shares the same observer helper; getValue reads
        // the definition under the lock.
        return new ObservableValue<EmailAPIFilter>() {
            @Override
            public EmailAPIFilter getValue() {
                return EmailAPIFilterQueryValue.this.getFilterDefinition();
            }

            @Override
            public void addObserver(Observer<EmailAPIFilter> observer) {
                EmailAPIFilterQueryValue.this.filterDefinitionObserverHelper.addObserver(observer);
            }

            @Override
            public void removeObserver(Observer<EmailAPIFilter> observer) {
                EmailAPIFilterQueryValue.this.filterDefinitionObserverHelper.removeObserver(observer);
            }
        };
    }

    /**
     * Data object for snapshot of the current value that can be compared.
     */
    public static class ValueSnapshot implements DiffCallbacks<ValueSnapshot> {
        /** Whether the value was set when taking the snapshot. */
        private final boolean valueSet;
        /** The underlying value at time of snapshot. */
        private final String value;
        /** The operator at time of snapshot. */
        private final EmailAPIFilter.Operator operator;
        /** The filter definition at time of snapshot. */
        private final EmailAPIFilter filterDefinition;
        /** The original {@link EmailAPIFilterQueryValue} this is a snapshot of. */
        private final EmailAPIFilterQueryValue queryValue;

        /**
         * Constructor. Takes a snapshot of the current values.
         *
         * @param valueSet          Whether the value is set.
         * @param value             The value to be used.
         * @param operator          Which operator to use.
         * @param filterDefinition  The filter definition used.
         * @param originalValue     The EmailAPIFilterQueryValue this is a snapshot of.
         */
        public ValueSnapshot(boolean valueSet, String value, EmailAPIFilter.Operator operator,
                             EmailAPIFilter filterDefinition, EmailAPIFilterQueryValue originalValue) {
            // Captures the values at construction. The definition and query value are stored as
            // references.
            this.valueSet = valueSet;
            this.value = value;
            this.operator = operator;
            this.filterDefinition = filterDefinition;
            this.queryValue = originalValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ValueSnapshot that = (ValueSnapshot) o;
            // Equality includes the originating query value. Snapshots of different query values
            // never compare equal, even with identical contents.
            return valueSet == that.valueSet &&
                    Objects.equals(value, that.value) &&
                    operator == that.operator &&
                    Objects.equals(filterDefinition, that.filterDefinition) &&
                    Objects.equals(queryValue, that.queryValue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(valueSet, value, operator, filterDefinition, queryValue);
        }

        @Override
        public boolean areItemsTheSame(@NonNull ValueSnapshot oldItem, @NonNull ValueSnapshot newItem) {
            // Items are matched by the filter id of their definitions, so both definitions must be
            // non-null.
            return oldItem.filterDefinition.getFilterID().equals(newItem.getFilterDefinition().getFilterID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ValueSnapshot oldItem, @NonNull ValueSnapshot newItem) {
            // Contents match only when every captured field matches, including the set flag and
            // the operator.
            return oldItem.equals(newItem);
        }

        /**
         * Gets whether the value was set at snapshot.
         *
         * @return Whether value is set.
         */
        public boolean isValueSet() {
            return valueSet;
        }

        /**
         * Gets the underlying value.
         *
         * @return The set value.
         */
        public String getValue() {
            return value;
        }

        /**
         * Gets the filter definition.
         *
         * @return The filter definition at time of snapshot.
         */
        public EmailAPIFilter getFilterDefinition() {
            return filterDefinition;
        }

        /**
         * Gets the user friendly value representation.
         *
         * In the filter definition the value might be an internal id, so it is mapped here.
         *
         * @return The filter value in user representation.
         */
        public Stringifiable getUserVisibleValue() {
            // Same mapping as the live value, but applied to the captured definition and value.
            return EmailAPIFilterQueryValue.getUserVisibleValue(filterDefinition, value);
        }

        /**
         * Retrieves the original {@link EmailAPIFilterQueryValue} this is a snapshot of.
         *
         * @return The original value object.
         */
        public EmailAPIFilterQueryValue getQueryValue() {
            return queryValue;
        }
    }
}
