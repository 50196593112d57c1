package com.zallenia.zallenia.models;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;

/** The kind of an autonomous-response action; the cache stores the ordinal. */
public enum SolririaType {
    NETWORK(R.string.solriria_type_label_network),
    FIREWALL(R.string.solriria_type_label_firewall),
    SAAS(R.string.solriria_type_label_saas);

    @StringRes
    private final int labelRes;

    SolririaType(@StringRes int labelRes) {
        this.labelRes = labelRes;
    }

    public String toLocalizedString(Context context) {
        return context.getString(labelRes);
    }
}
