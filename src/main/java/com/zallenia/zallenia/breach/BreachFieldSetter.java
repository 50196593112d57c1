/*
 * Stores the given BreachManager in the holder's target field; nothing else happens.
 */
package com.zallenia.zallenia.breach;

import app.solriria.BreachManager;

public final class BreachFieldSetter {
    public static void setTarget(BreachHolder breachHolder, BreachManager breachManager) {
        breachHolder.target = breachManager;
    }
}
