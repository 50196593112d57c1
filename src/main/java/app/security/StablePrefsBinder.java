/*
 * Assigns the package-visible preferences that StableKeyStore needs before its key methods run.
 */
package app.security;

import android.content.SharedPreferences;

public final class StablePrefsBinder {
	public static void bindPreferences(StableKeyStore store, SharedPreferences prefs) {
		store.prefs = prefs;
	}
}
