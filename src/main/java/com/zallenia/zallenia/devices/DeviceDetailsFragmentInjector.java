/*
 * Assigns a BreachManager to the repository field of a DeviceDetailsFragment that is passed in.
 */
package com.zallenia.zallenia.devices;

import app.solriria.BreachManager;

/**
 * Injects members into a {@link DeviceDetailsFragment}.
 */
public final class DeviceDetailsFragmentInjector {

    public static void injectModel(DeviceDetailsFragment fragment, BreachManager breachManager) {
        fragment.repository = breachManager;
    }
}
