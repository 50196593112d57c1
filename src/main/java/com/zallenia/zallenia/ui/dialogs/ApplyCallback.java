/*
 * Handles the server's answer to a hold or release request sent from the email action dialog,
 * doing all UI work in posts to the main thread. On failure it tries to copy an "error" text from
 * an HTTP error body into the overlay, then puts the overlay into its error state and reports
 * false to the dialog's result action. On success it reports true. After a successful release, and
 * only if the user holds the learning-exception permission, a prompt appears 900 ms later, and its
 * confirm listener starts a learning exception.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import api.RequestCallback;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.utilities.AlertUtils;

import errors.HttpError;

import app.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.state.GlobalAppState;

import threading.MainThread;

class ApplyCallback implements RequestCallback<Void> {

    /**
     * Gives the result action, action type and view model to this class and to the prompt
     * listener.
     */
    final EmailActionDialog dialog;
    final AnimatedOverlayDialog.OverlayCallback callback;
    final Activity activity;

    ApplyCallback(EmailActionDialog dialog, AnimatedOverlayDialog.OverlayCallback callback, Activity activity) {
        this.dialog = dialog;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull ApiError e) {

        MainThread.post(() -> {
            if (e instanceof HttpError) {
                String content = ((HttpError) e).getBody();

                // Only HTTP errors with a body are parsed; other failures keep the overlay's
                // default failure text.
                if (content != null) {
                    // Try to parse an error message
                    try {
                        JSONObject json = new JSONObject(content);

                        if (json.has("error")) {
                            callback.setErrorMessage(json.getString("error"));
                        }

                    } catch (Exception ex) {
                        // A body that is not JSON, or has a non-string "error", is logged and the
                        // default text stays.
                        Logger.wtf(ex);
                    }
                }
            }

            // Runs for every failure, whether or not a message was parsed.
            callback.onError();
            dialog.resultCallback.apply(false);
        });
    }

    @Override
    public void onSuccess(Void result) {
        MainThread.post(() -> {
            callback.onSuccess();
            dialog.resultCallback.apply(true);

            // Holds end here; only a release can lead to the learning-exception prompt.
            if (!dialog.actionType.equals(EmailActionDialog.ActionType.RELEASE)) {
                return;
            }

            // Checks a copy of the global state, taken at the moment the request succeeds.
            if (!GlobalAppState.getInstance().copyState().hasPermission(UserPermission.EMAIL_LEARN_EXCEPTION)) {
                return;
            }

            MainThread.postDelayed(() -> promptLearningException(activity), 900L);
        });
    }

    private void promptLearningException(Activity activity) {
        // With no activity, no prompt is shown and nothing else happens.
        if (activity != null) {
            AlertUtils.showSimpleDialogOnUiThread(activity,
                    activity.getString(R.string.age_action_add_learning_exception_prompt_title),
                    activity.getString(R.string.age_action_add_learning_exception_prompt_info),
                    new LearningPromptListener(this, activity),
                    ApplyCallback::onPromptPositive,
                    ApplyCallback::onPromptNegative,
                    activity.getString(R.string.age_action_add_learning_exception_prompt_affirmative),
                    activity.getString(R.string.age_action_add_learning_exception_prompt_negative));
        }
    }

    private static void onPromptPositive(DialogInterface dialog) {

    }

    private static void onPromptNegative(DialogInterface dialog) {

    }
}
