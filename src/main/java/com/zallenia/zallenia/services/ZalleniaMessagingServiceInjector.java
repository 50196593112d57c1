package com.zallenia.zallenia.services;

import android.content.Context;

import app.solriria.BreachManager;

public final class ZalleniaMessagingServiceInjector {
    /**
     * Writes the package-private fields directly, so it must share the service's package.
     */
    public static void setBreachManager(ZalleniaMessagingService instance, BreachManager breachManager) {
        instance.breachManager = breachManager;
    }

    public static void setContext(ZalleniaMessagingService instance, Context context) {
        instance.context = context;
    }
}
