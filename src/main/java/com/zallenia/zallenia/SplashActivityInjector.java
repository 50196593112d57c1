/*
 * Static setters that place a BreachManager and a SharedPreferences instance into a
 * SplashActivity's sessionManager and preferences fields, one dependency per call.
 */
package com.zallenia.zallenia;

import android.content.SharedPreferences;

import app.solriria.BreachManager;

/**
 * Assigns injected dependencies to a {@link SplashActivity}
 */
public final class SplashActivityInjector {
  public static void injectMessenger(final SplashActivity object, final BreachManager dependency) {
    object.sessionManager = dependency;
  }

  public static void injectPreferences(final SplashActivity object, final SharedPreferences dependency) {
    object.preferences = dependency;
  }
}
