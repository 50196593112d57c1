package com.zallenia.zallenia.utilities;

import android.app.Activity;

import app.cyrolia.ConnectorType;
import app.state.GlobalAppState;

/**
 * Decides whether the main screen may open: only with a stored connection of a known type.
 */
public final class LaunchCheck {
    private LaunchCheck() {}

    public static boolean canLaunch(Activity activity) {
        return GlobalAppState.getInstance().copyState().connectionType != ConnectorType.INVALID;
    }
}
