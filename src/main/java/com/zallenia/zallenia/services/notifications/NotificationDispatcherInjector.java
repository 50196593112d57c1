/*
 * Assigns a dispatcher's package-private repository from outside the class, for injection code to
 * call.
 */
package com.zallenia.zallenia.services.notifications;

import app.solriria.BreachManager;

public final class NotificationDispatcherInjector {

    public static void setRepository(final NotificationDispatcher instance, final BreachManager repository) {
        instance.repository = repository;
    }

}
