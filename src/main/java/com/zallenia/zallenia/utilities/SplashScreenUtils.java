/*
 * Passes through the start instant of the icon animation that the platform SplashScreenView
 * reports.
 */
package com.zallenia.zallenia.utilities;

import android.window.SplashScreenView;

import java.time.Instant;

public final class SplashScreenUtils {
    public static Instant getIconAnimationStart(SplashScreenView view) {
        return view.getIconAnimationStart();
    }
}
