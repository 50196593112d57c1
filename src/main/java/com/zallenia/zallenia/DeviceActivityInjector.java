/*
 * Static setters that write a BreachManager into a DeviceActivityFragment's breachProvider field
 * and a CacheDatabaseHelper into its dbHelper field; callers supply both instances.
 */
package com.zallenia.zallenia;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

/**
 * Assigns injected dependencies to a {@link DeviceActivityFragment}
 */
public final class DeviceActivityInjector {
  public static void injectMessenger(final DeviceActivityFragment object, final BreachManager dependency) {
    object.breachProvider = dependency;
  }

  public static void injectFactory(final DeviceActivityFragment object, final CacheDatabaseHelper dependency) {
    object.dbHelper = dependency;
  }
}
