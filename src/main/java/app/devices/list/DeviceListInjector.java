/*
 * Static setters that place DeviceListFragment's three dependencies into its package-private
 * fields; database must be set before the constructor reads it right after injection.
 */
package app.devices.list;

import com.zallenia.zallenia.filtering.FiltersManager;

import app.solriria.BreachManager;

import solriria.CacheDatabaseHelper;

public final class DeviceListInjector
{
    public static void setDatabase(DeviceListFragment obj, CacheDatabaseHelper val)
    {
        obj.database = val;
    }

    public static void setFiltersManager(DeviceListFragment obj, FiltersManager val)
    {
        obj.filtersManager = val;
    }

    public static void setAlertsRepository(DeviceListFragment obj, BreachManager val)
    {
        obj.alertsRepository = val;
    }
}
