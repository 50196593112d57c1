package app.breach;

import com.google.gson.Gson;

import solriria.CacheDatabaseHelper;

/**
 * Writes BreachEventParser fields directly, so those fields must stay visible within this package.
 */
public final class ClientFieldSetter {
	public static void setStore(BreachEventParser parser, CacheDatabaseHelper store) {
		parser.store = store;
	}
	public static void setGson(BreachEventParser parser, Gson gson) {
		parser.gson = gson;
	}
}
