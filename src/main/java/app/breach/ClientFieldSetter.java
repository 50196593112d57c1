package app.breach;

import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;

/**
 * Writes AppServices fields directly, so those fields must stay visible within this package.
 */
public final class ClientFieldSetter {
	public static void setClient(AppServices helper, CacheDatabaseHelper client) {
		helper.store = client;
	}
	public static void setGson(AppServices helper, Gson gson) {
		helper.gson = gson;
	}
}
