/*
 * Sets a CallbackHolder's package-private callbackHandler field, reachable here because both
 * classes share a package.
 */
package app.api.request;

import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

public final class CallbackHolderInjector {
    public static void setCallbackHandler(CallbackHolder instance, NetworkHealthMonitor callbackHandler) {
        instance.callbackHandler = callbackHandler;
    }
}
