/*
 * Keeps one process-wide AppComponent behind static calls: initialize stores it and getInjector
 * hands it back.
 */
package com.zallenia.zallenia.base;

import app.logging.Logger;

/**
 * Singleton holder for the injector component.
 */
public class InjectorHolder {

    private static InjectorHolder instance;
    private AppComponent injector;

    private InjectorHolder(AppComponent injector) {
        this.injector = injector;
    }

    public static void initialize(AppComponent injector) {
        if(InjectorHolder.instance != null) {
            Logger.verbose("Creating multiple instances of injector");
        }
        InjectorHolder.instance = new InjectorHolder(injector);
    }

    public static AppComponent getInjector() {
        // Requires initialize to have run first; before that, instance is null and this line
        // throws NullPointerException.
        return InjectorHolder.instance.injector;
    }

}
