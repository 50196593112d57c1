/*
 * Builds the notifications history filter: the base settings plus a whitelist of notification
 * types. The whitelist holds a list of NotificationType values and starts empty. Its add and
 * remove methods copy the current list, change the copy and store it through setFilterValue. Each
 * NotificationType pairs a label with the NotifiableEventType values it covers.
 * getTypesAllowedToFilter narrows the offered choices using a version check on a copy of the
 * global app state.
 */
package com.zallenia.zallenia.filtering;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.filtering.FilterSetting.SimpleFilterSetting;
import com.zallenia.zallenia.filtering.viewParams.FilterDynamicDropdownViewParams;
import com.zallenia.zallenia.filtering.viewParams.FilterSettingViewParams;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.utilities.GsonSerializable;
import com.zallenia.zallenia.utilities.Stringifiable;

import app.state.GlobalAppState;

import java.util.ArrayList;
import java.util.List;

@GsonSerializable
public class NotificationsHistoryFilterSettings extends FilterSettingsBase {
    @Override
    protected void addSettings() {
        // Base settings are registered first, so the type whitelist is appended after them.
        super.addSettings();
        appendExpectedFilterSetting(new NotificationTypeFilterSetting());
    }

    @GsonSerializable
    public static class NotificationTypeFilterSetting extends SimpleFilterSetting<List<NotificationType>> {


        @Override
        protected List<NotificationType> getDefaultValue() {
            // A new list is built on each call, so no two settings share one default list object.
            return new ArrayList<>();
        }

        public void addToWhitelist(NotificationType type){
            // The stored list is copied, not changed in place, so setFilterValue always receives a
            // new list. Nothing checks for duplicates, so adding BREACH twice leaves two BREACH
            // entries.
            List<NotificationType> currentWhitelist = new ArrayList<>(getValue());
            currentWhitelist.add(type);
            setFilterValue(currentWhitelist);
        }

        public void removeFromWhitelist(NotificationType type){
            List<NotificationType> currentWhitelist = new ArrayList<>(getValue());
            // List.remove(Object) drops only the first matching entry; if the type is absent the
            // list is unchanged but is still stored again.
            currentWhitelist.remove(type);
            setFilterValue(currentWhitelist);
        }

        @NonNull
        @Override
        public FilterSettingViewParams getViewParams() {
            // The final false asks the dynamic dropdown for no select-all button.
            return new FilterDynamicDropdownViewParams(R.string.filter_notification_type_title, Stringifiable.fromResource(R.string.filter_notification_type_help), false);
        }
    }

    @GsonSerializable
    public enum NotificationType implements Stringifiable {
        BREACH(Stringifiable.fromResource(R.string.notification_type_breaches), NotifiableEventType.BREACH),
        SOLRIRIA_ACTION(Stringifiable.fromResource(R.string.notification_type_antigenas), NotifiableEventType.SOLRIRIA_ACTION),
        INCIDENT_EVENT(Stringifiable.fromResource(R.string.notification_type_incident_events), NotifiableEventType.INCIDENT_EVENT),
        NOC_ALERT(Stringifiable.fromResource(R.string.notification_type_system_alerts), NotifiableEventType.NOC_ALERT),
        PTN(Stringifiable.fromResource(R.string.notification_type_ptns), NotifiableEventType.PTN),
        AGE_NOTIFICATION(Stringifiable.fromResource(R.string.notification_type_age), NotifiableEventType.AGE_NOTIFICATION);

        private Stringifiable label;
        private NotifiableEventType[] eventTypes;

        /**
         * The varargs parameter lets one choice cover several event types, though every constant
         * here passes exactly one.
         */
        NotificationType(Stringifiable label, NotifiableEventType... eventTypes) {
            this.label = label;
            this.eventTypes = eventTypes;
        }

        public NotifiableEventType[] getEventTypes() {
            return eventTypes;
        }

        public static NotificationType[] getTypesAllowedToFilter(){
            // A new array is returned on each call, so callers may change it freely.
            if (GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 1)) {
                return new NotificationType[]{BREACH, SOLRIRIA_ACTION, INCIDENT_EVENT, NOC_ALERT, PTN, AGE_NOTIFICATION};
            }
            // Before 6.1 only four of the six types can be filtered; PTN and AGE_NOTIFICATION are left out.
            return new NotificationType[]{BREACH, SOLRIRIA_ACTION, INCIDENT_EVENT, NOC_ALERT};
        }

        @Override
        public String getLocalizedString(Context context) {
            // The text comes from the label given to the constructor.
            return label.getLocalizedString(context);
        }
    }


}
