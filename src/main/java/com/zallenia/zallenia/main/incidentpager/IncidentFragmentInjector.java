/*
 * Static setters that write a Context and a BreachManager straight into an IncidentFragment's
 * fields, so injection code can fill them from outside the class.
 */
package com.zallenia.zallenia.main.incidentpager;

import android.content.Context;

import app.solriria.BreachManager;

public final class IncidentFragmentInjector {
    public static void setContext(final IncidentFragment incidentFragment, final Context context) {
        incidentFragment.context = context;
    }

    public static void setHelper(final IncidentFragment incidentFragment, final BreachManager breachManager) {
        incidentFragment.dataSource = breachManager;
    }
}
