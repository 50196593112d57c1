/*
 * Wraps PTN information as a payload. Its title and message become title and description, a fixed
 * localized string becomes the subtext, and its id drives the identifier and subject. notifyPtn
 * builds one for each PTN that is neither acknowledged nor resolved, once settings are at version
 * 6.1 or later.
 */
package com.zallenia.zallenia.services.notifications;

import android.content.Context;

import com.zallenia.zallenia.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PtnNotification extends NotificationBase {

    private PTNNotifiableInformation ptn;

    public PtnNotification(Context context, @Nullable String uid, PTNNotifiableInformation data) {
        super(uid, buildTitle(context, data), buildDescription(context, data), buildSubtext(context, data));
        this.ptn = data;
    }

    private static String buildDescription(Context context, PTNNotifiableInformation data) {
        return data.getMessage();
    }

    private static String buildSubtext(Context context, PTNNotifiableInformation data) {
        return context.getString(R.string.ptn_notify_subtext);
    }

    private static String buildTitle(Context context, PTNNotifiableInformation data) {
        return data.getTitle();
    }

    @Override
    @Nullable
    public String getIdentifier() {
        // showNotification uses this as the group key, and the ptn: prefix keeps these groups
        // apart from incident and NOC alert groups.
        return "ptn:" + ptn.getId();
    }

    @Override
    @Nullable
    public String getBigText() {
        return getDescription();
    }

    @Override
    @NotNull
    public ZalleniaEventSubject getSubject() {
        return ZalleniaEventSubject.forPTN(ptn.getId());
    }
}
