/*
 * Listener for the device fetch that MainActivity.fetchIncidentGroupById starts behind a progress
 * dialog, built the same way as the breach-pull listener. Both outcomes run on the main thread and
 * dismiss the dialog when one was passed. Success carries no data and only triggers a second
 * MainActivity.openZalvoNorGroupById attempt for the stored id on the background executor. Failure
 * shows the activity's default sync-failed warning.
 */
package com.zallenia.zallenia.main;

import callbacks.ResultCallback;

import app.ixnolin.ResponseDialog;

import errors.ApiError;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

import threading.MainThread;

class AiIncidentPullCallback implements ResultCallback<Void> {

    final MainActivity mainActivity;
    final long groupId;
    final ResponseDialog dialog;

    AiIncidentPullCallback(MainActivity mainActivity, long groupId, ResponseDialog dialog) {
        this.mainActivity = mainActivity;
        this.groupId = groupId;
        this.dialog = dialog;
    }

    @Override
    public void onError(@NotNull ApiError error) {
        MainThread.post(() -> dismissAndReportFailure(dialog));
    }

    @Override
    public void onSuccess(Void data) {
        MainThread.post(() -> dismissAndLoad(groupId, dialog));
    }

    private void dismissAndLoad(long aiId, ResponseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BackgroundExecutor.get().execute(() -> loadIncident(aiId));
    }

    private void dismissAndReportFailure(ResponseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Null arguments select the default title and message, with no dismiss listener.
        mainActivity.showSyncFailedDialog(null, null, null);
    }

    /**
     * openZalvoNorGroupById asserts a worker thread, hence the background executor.
     */
    private void loadIncident(long aiId) {
        mainActivity.openZalvoNorGroupById(aiId);
    }
}
