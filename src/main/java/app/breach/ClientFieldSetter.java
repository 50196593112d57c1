package app.breach;

import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;

/**
 * Writes BreachEventParser fields directly, so those fields must stay visible within this package.
 */
public final class ClientFieldSetter {
	public static void setClient(BreachEventParser helper, CacheDatabaseHelper client) {
		helper.store = client;
	}
	public static void setGson(BreachEventParser helper, Gson gson) {
		helper.gson = gson;
	}
}
