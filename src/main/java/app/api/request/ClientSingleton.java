package app.api.request;

import android.content.Context;

import network.api.AppEventListener;

import org.jetbrains.annotations.NotNull;

public class ClientSingleton extends IrisMessageManager {
    private ClientSingleton(Context context, String baseUrl, AppEventListener listener) {
        super(context, baseUrl, listener, false);
    }

    /**
     * Creates a singleton instance, replacing any instance created before.
     *
     * @param context the context
     * @param listener listener to call with events
     * @param host the server host
     * @return IrisMessageManager instance
     */
    public static IrisMessageManager getInstance(Context context, AppEventListener listener, @NotNull final String host) {
        // Every call builds a new client under INSTANCE_LOCK and replaces the shared instance, so
        // references taken earlier keep the old one.
        synchronized (INSTANCE_LOCK) {
            return instance = new ClientSingleton(context, host, listener);
        }
    }
}
