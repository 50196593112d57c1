package com.zallenia.zallenia.models.json;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;

/** A permission of the signed-in appliance user, named as the appliance's permission map names it. */
public enum UserPermission {
    CONFIG("config", R.string.permission_config),
    STATUS("status", R.string.permission_status),
    EMAIL_MANUAL_ACTIONS("email_manual_actions", R.string.permission_email_manual_actions),
    EMAIL_LEARN_EXCEPTION("email_learn_exception", R.string.permission_email_learn_exception),
    VIEW_PTN("view_ptn", R.string.permission_view_ptn);

    private final String apiName;
    @StringRes
    private final int labelRes;

    UserPermission(String apiName, @StringRes int labelRes) {
        this.apiName = apiName;
        this.labelRes = labelRes;
    }

    public String getApiName() {
        return apiName;
    }

    public String getLocalizedString(Context context) {
        return context.getString(labelRes);
    }
}
