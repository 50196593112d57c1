package app.api.request;

import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

/**
 * Base class that injects the network health monitor used as callback handler
 */
public class CallbackHolder {
    /**
     * Package-private so that CallbackHolderInjector can assign it.
     */
    NetworkHealthMonitor callbackHandler;

    public CallbackHolder() {
        // Fills callbackHandler during construction, so every callback method can use it.
        InjectorHolder.getInjector().injectCallbackHolder(this);
    }
}
