/*
 * Overwrites the gson field of a given IrisMessageManager with the supplied instance.
 */
package app.api.request;

import com.google.gson.Gson;

final public class GsonConfigurer {
    public static void setGson(IrisMessageManager instance, final Gson gson) {
        instance.gson = gson;
    }
}
