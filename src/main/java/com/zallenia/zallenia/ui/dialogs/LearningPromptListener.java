/*
 * Confirm listener for the learning-exception prompt. On confirm it sends a start request built
 * from the email id and timestamp held in the dialog's view model, and passes the answer to
 * LearningStartCallback.
 */
package com.zallenia.zallenia.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.request.AgeLearningExceptionStartRequest;

class LearningPromptListener implements SimpleDialog.ConfirmListener {

    final ApplyCallback applyCallback;
    final Activity activity;

    LearningPromptListener(ApplyCallback applyCallback, Activity activity) {
        this.applyCallback = applyCallback;
        this.activity = activity;
    }

    @Override
    public void onConfirm(Context context, View v) {
        // Reaches the view model through the ApplyCallback's dialog; the email info must already
        // be loaded, because its value is dereferenced here.
        AppServices.getUserSession().emailRepository.startLearningException(new AgeLearningExceptionStartRequest(
                applyCallback.dialog.viewModel.getEmailId(),
                applyCallback.dialog.viewModel.getEmailInfoLiveData().getValue().getTimestampMillis()
        )).addListener(new LearningStartCallback(this));
    }
}
