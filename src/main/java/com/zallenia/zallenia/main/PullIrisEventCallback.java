/*
 * Listener for the dismissCampaign request that MainActivity sends when it resolves a notification
 * by uid. Every path runs on the main thread and cancels the progress dialog when one was given.
 * On success the subject is resolved from the passed one or, failing that, parsed from the uid,
 * and it is handed to MainActivity.openEventSubject on the background executor. Any failure logs
 * and shows the activity's default sync-failed warning.
 */
package com.zallenia.zallenia.main;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;

import app.ixnolin.ResponseDialog;

import executors.BackgroundExecutor;

import app.logging.Logger;

import errors.ApiError;

import app.api.request.ApiCallback;

import solriria.EventActions;

import threading.MainThread;

/**
 * Opens the notification's event once the iris event has been pulled, reporting failures on the main thread.
 */
class PullIrisEventCallback extends ApiCallback<BaseSuccess> {

    final MainActivity mainActivity;
    final ResponseDialog dialog;
    final ZalleniaEventSubject subject;
    final String uid;

    PullIrisEventCallback(
            MainActivity mainActivity,
            ResponseDialog dialog,
            ZalleniaEventSubject subject,
            String uid) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
        this.subject = subject;
        this.uid = uid;
    }

    @Override
    public void onError(ApiError error) {
        MainThread.post(() -> reportFailure(dialog));
    }

    @Override
    public void onSuccess(BaseSuccess data) {
        // The response body is not read; success only unlocks the subject lookup.
        MainThread.post(() -> resolveSubject(dialog, subject, uid));
    }

    private void resolveSubject(
            ResponseDialog dialog,
            ZalleniaEventSubject subject,
            String uid) {
        if (dialog != null) {
            dialog.cancel();
        }

        // The subject passed in wins, and the uid is parsed only when none was given.
        ZalleniaEventSubject m = subject;
        if (m == null) {
            m = EventActions.parseEventSubject(uid);
        }

        if (m != null) {
            ZalleniaEventSubject found = m;
            // found is a final copy of m so the lambda can capture it. openEventSubject returns
            // false when no action matches, which leads to the failure report below.
            BackgroundExecutor.get().execute(() -> openSubject(found, dialog));
        } else {
            // With no subject from either source, the failure is reported the same way as a
            // request error.
            MainThread.post(() -> reportFailureFromLookup(dialog));
        }
    }

    private void openSubject(ZalleniaEventSubject subject, ResponseDialog dialog) {
        if (!mainActivity.openEventSubject(subject)) {
            MainThread.post(() -> reportFailureOnUi(dialog));
        }
    }

    private void reportFailureFromLookup(ResponseDialog dialog) {
        Logger.verbose("[NOTIFICATION] Failed to pull iris event");
        if (dialog != null) {
            dialog.cancel();
        }
        mainActivity.showSyncFailedDialog(null, null, null);
    }

    private void reportFailureOnUi(ResponseDialog dialog) {
        Logger.verbose("[NOTIFICATION] Failed to pull iris event");
        if (dialog != null) {
            dialog.cancel();
        }
        mainActivity.showSyncFailedDialog(null, null, null);
    }

    private void reportFailure(ResponseDialog dialog) {
        Logger.verbose("[NOTIFICATION] Failed to pull iris event");
        if (dialog != null) {
            dialog.cancel();
        }
        mainActivity.showSyncFailedDialog(null, null, null);
    }
}
