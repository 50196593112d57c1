package json;

import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson settings. Text is written as it is, without HTML escaping, because the
 * appliance signs and compares the JSON bodies it receives.
 */
public final class GsonConfig {
    private GsonConfig() {
    }

    public static GsonBuilder configure(GsonBuilder builder) {
        return builder.disableHtmlEscaping();
    }
}
