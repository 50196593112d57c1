/*
 * Handles the outcome of the investigation launch request that the dialog starts. Both outcomes
 * are posted to the main thread before any views are touched. Success refreshes the incidents
 * list, shows the started message and reveals a button that opens the new investigation. Failure
 * builds a message, clears the submitting flag, dismisses the dialog and shows an error alert.
 */
package app.zalvonor;

import callbacks.ResultCallback;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.incident.AIAInvestigation;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;
import threading.MainThread;

class LaunchCallback implements ResultCallback<AIAInvestigation> {
    final LaunchInvestigationDialog dialog;

    private void onLaunchFailed(String message) {
        this.dialog.submitting = false;
        this.dialog.refreshUi();
        this.dialog.binding.dialogOk.resetViews();
        this.dialog.dismiss();
        FragmentActivity activity = this.dialog.getActivity();
        // Without a host activity the alert is skipped, and the dismissal is the only sign of the
        // failure.
        if (activity == null) return;
        AlertUtils.showErrorDialogSimple(activity, this.dialog.getContext().getString(R.string.error_manual_saas_action_title), message);
    }

    private void onLaunchSucceeded(AIAInvestigation data) {

        Context context = this.dialog.binding.getRoot().getContext();
        FragmentActivity activity = this.dialog.getActivity();
        if (activity != null)
            IncidentsViewModel.obtain(activity).refresh(context);

        // Update result section
        this.dialog.binding.response.setText(context.getString(R.string.investigation_started));

        // Update configuration section
        this.dialog.submitting = false;
        this.dialog.binding.goToBtn.setVisibility(View.VISIBLE);
        // submitting is cleared first so that refreshUi stops the loading state; with launched
        // already true, the OK button's next tap dismisses the dialog.
        this.dialog.binding.goToBtn.setOnClickListener(new OpenInvestigationClickListener(this, data));
        this.dialog.refreshUi();
        this.dialog.binding.dialogOk.resetViews();
    }

    @Override
    public void onError(@NotNull ApiError error) {
        String message = this.dialog.binding.getRoot().getContext().getString(R.string.error_launch_investigation);

        if (error instanceof ApiError) {
            String body = error.getBody();
            // Only a 400 with a non-empty body is parsed; other statuses and empty bodies keep the
            // generic launch-failed text.
            if (error.statusCode == 400 && body != null && !body.isEmpty()) {
                // try parse the message
                try {
                    JsonElement ele = JsonParser.parseString(body);

                    // The body may be an array of errors, and only its first element is read; an
                    // empty array throws into the catch below.
                    if (ele.isJsonArray())
                        ele = ele.getAsJsonArray().get(0);

                    JsonObject object = ele.getAsJsonObject();
                    if (object.has("message")) {
                        message = this.dialog.binding.getRoot().getContext().getString(R.string.error_launch_investigation_specific, object.get("message").getAsString());
                    }
                } catch (Exception ex) {
                    Logger.wtf(ex);
                }
            }

            String stringBuilder = "Error Body: " + body;
        }

        // Copied into an effectively final local because message is reassigned above and the
        // lambda needs a final capture.
        String finalMessage = message;
        MainThread.post(() -> this.onLaunchFailed(finalMessage));
    }

    LaunchCallback(LaunchInvestigationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(AIAInvestigation data) {
        MainThread.post(() -> this.onLaunchSucceeded(data));
    }
}
