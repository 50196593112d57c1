package com.zallenia.zallenia.utilities;

import android.content.Context;

import app.state.GlobalAppState;

/**
 * Session checks on the stored app state.
 */
public final class SessionUtils {
    private SessionUtils() {
    }

    /**
     * True while an account is set up (a connection type other than INVALID is stored).
     */
    public static boolean isSessionActive(Context context) {
        return GlobalAppState.getInstance().copyState().isConfigured();
    }
}
