/*
 * Assigns the two injected dependencies of DeviceBreachesFragment directly, which works because
 * those fields are package-visible and this class shares their package.
 */
package app.devices;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

public final class DeviceBreachesInjector {

  public static void setFiltersManager(DeviceBreachesFragment target, FiltersManager filtersManager) {
    target.filtersManager = filtersManager;
  }

  public static void setRepository(DeviceBreachesFragment target, BreachManager repository) {
    target.repository = repository;
  }
}
