package com.zallenia.zallenia.utilities;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

import app.ixnolin.InfoDialog;

import com.zallenia.zallenia.R;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import solriria.HelpTipStore;

import threading.MainThread;

/**
 * Holds whether the in-app tips are shown; the splash screen sets it from the "show tips" setting.
 */
public final class TipsManager {
    private static volatile boolean showTips = true;

    private TipsManager() {}

    public static void setShowTips(boolean show) {
        showTips = show;
    }

    public static boolean isShowTips() {
        return showTips;
    }

    /** The pages that show a tip the first time they are opened. */
    public enum Tip {
        ALERTS_TIPS(R.string.tip_alerts),
        ANTIGENAS_LIST_TIPS(R.string.tip_antigenas_list),
        SOLRIRIA_DETAILS_TIPS(R.string.tip_solriria_details),
        DEVICE_DETAILS_TIPS(R.string.tip_device_details),
        BREACH_DETAILS_TIPS(R.string.tip_breach_details),
        INCIDENT_EVENT_TIPS(R.string.tip_incident_event),
        INCIDENT_GROUP_TIPS(R.string.tip_incident_group);

        @StringRes
        private final int textRes;

        Tip(@StringRes int textRes) {
            this.textRes = textRes;
        }
    }

    /**
     * Shows the page's tip over the activity of view, while tips are on and until it has been
     * dismissed once. The stored state is read off the main thread.
     */
    public static void showTips(@Nullable View view, @NotNull Tip tip) {
        if (!showTips || view == null || !(view.getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) view.getContext();
        BackgroundExecutor.get().execute(() -> {
            if (HelpTipStore.isHelpTipDue(activity, tip.name())) {
                MainThread.post(() -> showTip(activity, tip));
            }
        });
    }

    private static void showTip(Activity activity, Tip tip) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        HelpTipStore.dismissHelpTip(activity, tip.name());
        new InfoDialog(activity, activity.getString(R.string.tip_title), activity.getString(tip.textRes)).show();
    }
}
