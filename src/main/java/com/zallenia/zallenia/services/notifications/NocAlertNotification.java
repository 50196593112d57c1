/*
 * Builds a NOC alert payload from three texts: the friendly name, a line of status and message,
 * and a title formatted with the localized priority. All three are handed to the parent, and the
 * alert's uuid drives the identifier and subject.
 */
package com.zallenia.zallenia.services.notifications;

import android.content.Context;

import com.zallenia.zallenia.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NocAlertNotification extends NotificationBase {

    private NocAlertData alert;

    public NocAlertNotification(Context context, @Nullable String uid, NocAlertData data) {
        // The order is subtitle, text, title, so the friendly name fills the slot that
        // PtnNotification fills with its title.
        super(uid, buildSubtitle(context, data), buildText(context, data), buildTitle(context, data));
        this.alert = data;
    }

    private static String buildTitle(Context context, NocAlertData data) {
        return context.getString(R.string.noc_alert_notify_title, data.getPriorityLevel().getLocalizedString(context));
    }

    private static String buildText(Context context, NocAlertData data) {
        // A status string S and a message M give "S. M".
        return data.getStatus().getLocalizedString(context) + ". " + data.getMessage();
    }


    private static String buildSubtitle(Context context, NocAlertData data) {
        return data.getFriendlyName();
    }

    @Override
    @Nullable
    public String getIdentifier() {
        // showNotification uses this as the group key, so alerts with the same uuid share a group.
        return "nocAlert:" + alert.getUuid();
    }

    @Override
    @Nullable
    public String getBigText() {
        return getDescription();
    }

    @Override
    @NotNull
    public ZalleniaEventSubject getSubject() {
        return ZalleniaEventSubject.forNocAlert(alert.getUuid());
    }
}
