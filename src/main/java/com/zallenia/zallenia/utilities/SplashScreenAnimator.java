/*
 * On Android 12 (API 31) and later, installs an exit-animation listener on the activity's splash
 * screen. The listener reports the icon animation start time, in epoch milliseconds, to the
 * callback and then removes the splash view. On earlier versions nothing is registered.
 */
package com.zallenia.zallenia.utilities;

import android.os.Build;
import android.window.SplashScreenView;

import com.zallenia.zallenia.SplashActivity;

public class SplashScreenAnimator {

    private static void finishExit(Action<Long> onFinishedCallback, SplashScreenView view) {
        // When there is no start instant the callback is skipped, but the view is still removed.
        if (SplashScreenUtils.getIconAnimationStart(view) != null) {
            onFinishedCallback.apply(SplashScreenUtils.getIconAnimationStart(view).toEpochMilli());
        }
        view.remove();
    }

    public static void setExitAnimation(
            SplashActivity activity,
            Action<Long> onFinishedCallback
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.getSplashScreen().setOnExitAnimationListener(view -> {
                finishExit(onFinishedCallback, view);
            });
        }
    }

}
