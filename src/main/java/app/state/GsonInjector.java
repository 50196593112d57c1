/*
 * Assigns the given Gson instance directly to the state's gson field.
 */
package app.state;

import com.google.gson.Gson;

public final class GsonInjector {
    public static void injectGson(AppState state, Gson gson) {
        state.gson = gson;
    }
}
