/*
 * Listener for the breach pull that MainActivity.fetchIncidentEventById starts behind a progress
 * dialog. Either outcome is handled on the main thread and first dismisses the dialog when one was
 * passed. On success the returned list is not read, and MainActivity.openGroupByIdForNotification
 * is tried again for the stored id on the background executor, because that method asserts it is
 * off the main thread. On failure the activity's generic sync-failed warning is shown.
 */
package com.zallenia.zallenia.main;

import callbacks.ResultCallback;

import app.breach.BreachEventParser;

import app.ixnolin.ResponseDialog;

import errors.ApiError;

import executors.BackgroundExecutor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import threading.MainThread;

class AiGroupPullCallback implements ResultCallback<List<BreachEventParser.BreachDetails>> {

    final long breachId;
    final ResponseDialog dialog;
    final MainActivity mainActivity;

    AiGroupPullCallback(MainActivity mainActivity, long breachId, ResponseDialog dialog) {
        this.mainActivity = mainActivity;
        this.breachId = breachId;
        this.dialog = dialog;
    }

    @Override
    public void onError(@NotNull ApiError error) {
        MainThread.post(() -> dismissAndReportFailure(dialog));
    }

    @Override
    public void onSuccess(List<BreachEventParser.BreachDetails> data) {
        MainThread.post(() -> dismissAndLoad(breachId, dialog));
    }

    private void dismissAndLoad(long aiId, ResponseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BackgroundExecutor.get().execute(() -> loadGroup(aiId));
    }

    private void dismissAndReportFailure(ResponseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        mainActivity.showSyncFailedDialog(null, null, null);
    }

    private void loadGroup(long aiId) {
        mainActivity.openGroupByIdForNotification(aiId);
    }
}
