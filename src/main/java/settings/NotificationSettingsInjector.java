/*
 * Sets the BreachManager field that NotificationSettingsFragment.onCreateView needs.
 */
package settings;

import app.solriria.BreachManager;

public final class NotificationSettingsInjector {
  public static void injectUserSession(
      NotificationSettingsFragment instance, BreachManager dependency) {
    instance.dependency = dependency;
  }
}
