/*
 * Assigns the fragment's package-private prefs field, which must be set before its tips toggle
 * reads it.
 */
package settings;

import android.content.SharedPreferences;

public final class SettingsPrefsInjector {
    public static void injectPrefs(SettingsFragment fragment, SharedPreferences sharedPreferences) {
        fragment.prefs = sharedPreferences;
    }
}
