/*
 * Handles the answer to the learning-exception start request, posting UI work to the main thread.
 * A failure shows an error dialog on the email action dialog's activity; a success opens the
 * learning exception dialog with the server's response. Both paths do nothing when the activity is
 * null or destroyed.
 */
package com.zallenia.zallenia.ui.dialogs;

import api.RequestCallback;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.AgeLearningExceptionStartResponse;
import com.zallenia.zallenia.utilities.AlertUtils;

import emails.LearningExceptionDialog;

import org.jetbrains.annotations.NotNull;

import threading.MainThread;

class LearningStartCallback implements RequestCallback<AgeLearningExceptionStartResponse> {

    final LearningPromptListener listener;

    LearningStartCallback(LearningPromptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NotNull ApiError e) {
        MainThread.post(this::showStartError);
    }

    private void showStartError() {
        // The error path uses the fragment's current activity, while the success path uses the
        // activity held by the listener.
        Activity activity = listener.applyCallback.dialog.getActivity();

        if (activity != null && !activity.isDestroyed()) {
            AlertUtils.showErrorDialogSimple(activity,
                    listener.applyCallback.dialog.getString(R.string.error_email_start_learning_exception_title),
                    listener.applyCallback.dialog.getString(R.string.error_email_start_learning_exception_info));
        }
    }

    @Override
    public void onSuccess(AgeLearningExceptionStartResponse result) {
        Activity activity = listener.activity;

        MainThread.post(() -> showLearningDialog(activity, result));
    }

    private void showLearningDialog(Activity activity, AgeLearningExceptionStartResponse result) {
        // A FragmentActivity is needed for its support fragment manager, and it also serves as the
        // ViewModelStoreOwner.
        if (activity != null && !activity.isDestroyed() && activity instanceof FragmentActivity) {
            LearningExceptionDialog dialog = LearningExceptionDialog.newInstance(
                    (ViewModelStoreOwner) activity,
                    listener.applyCallback.dialog.viewModel.getEmailId(),
                    result
            );

            dialog.setOnDismissListener(LearningStartCallback::onLearningDialogDismissed);
            // Shown under the tag "learning_exception".
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "learning_exception");
        }
    }

    private static void onLearningDialogDismissed(DialogInterface dialog) {
    }
}
