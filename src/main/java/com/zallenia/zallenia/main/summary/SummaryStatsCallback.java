/*
 * Handles the server status reply for SummaryFragment. On success it decrypts the payload with the
 * device key, passes the parsed JSON to the breach store, and then reloads the fragment's local
 * summary and bandwidth data if the fragment is still added. Request errors, failed decryption and
 * failed parsing are logged and stop the flow.
 */
package com.zallenia.zallenia.main.summary;

import com.zallenia.zallenia.models.response.SabreResponse;
import com.google.gson.JsonParser;

import errors.ApiError;

import app.logging.Logger;

import threading.MainThread;

import app.api.request.ApiCallback;

import app.state.AppState;

class SummaryStatsCallback extends ApiCallback<SabreResponse> {

    final SummaryFragment fragment;

    SummaryStatsCallback(SummaryFragment fragment) {
        this.fragment = fragment;
    }

    private void refreshIfAttached() {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.refreshLocalData();
    }

    @Override
    public void onError(ApiError error) {
        Logger.verbose("Failed to get summary statistics");
        error.toString();
    }

    @Override
    public void onSuccess(SabreResponse response) {
        new StringBuilder().append("Summary stats request was to: ").append(call.request().url().toString());
        AppState state = new AppState().register();
        String data = AppState.decryptWithKey(response.response, state.deviceKey);
        if (data == null) {
            Logger.verbose("Failed to decrypt summary data");
            return;
        } else {
            new StringBuilder().append("Summary stats: ").append(data);
        }

        if (fragment.repository.breachStore.parseAndHandleSummary(JsonParser.parseString(data)) == null) {
            Logger.verbose("Failed to parse summary data");
            return;
        }

        // Posted so that the isAdded check and refreshLocalData run on the main thread rather than
        // the callback's thread.
        MainThread.post(() -> {
            refreshIfAttached();
        });
    }
}
