/*
 * On a long press of the device row, loads the breach summaries for one device on the background
 * executor. It then posts them to the main thread and shows them in a dialog titled for that
 * device.
 */
package com.zallenia.zallenia.breach;

import android.content.Context;
import android.view.View;

import com.zallenia.zallenia.R;

import app.icons.LocationDetailsDialog;

import executors.BackgroundExecutor;

import java.util.ArrayList;

import solriria.DeviceStore;

import threading.MainThread;

class BreachDetailsFragment$DeviceLongClickListener implements View.OnLongClickListener {
    private final long deviceId;

    BreachDetailsFragment$DeviceLongClickListener(BreachDetailsFragment fragment, long deviceId) {
        this.fragment = fragment;
        this.deviceId = deviceId;
    }

    /**
     * Runs on the main thread; the fragment may have been detached while the summaries loaded, so
     * the dialog is shown only if it is still added.
     */
    private void showBreaches(ArrayList breaches) {
        if (!fragment.isAdded()) {
            return;
        }
        LocationDetailsDialog.newInstance(breaches, null, 0.0, 0.0, R.string.dialog_title_breaches_for_device)
                .show(fragment.getParentFragmentManager(), "device_model_breaches");
    }

    /**
     * Runs on the background executor and returns without loading when the fragment no longer has
     * a context.
     */
    private void loadBreaches(long deviceId) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        ArrayList breaches = DeviceStore.getBreachSummaries(context, deviceId);
        MainThread.post(() -> showBreaches(breaches));
    }

    @Override
    public boolean onLongClick(View v) {
        BackgroundExecutor.get().execute(() -> loadBreaches(deviceId));
        // The load is queued before this check. The press is reported as consumed according to the
        // parent fragment manager, not according to the load's outcome.
        return fragment.getParentFragmentManager() != null;
    }

    final BreachDetailsFragment fragment;
}
