/*
 * Final stage of the IRIS registration chain: once notifications are cleared it records the pass,
 * fills the shared holders with true and a success text, and completes the step on the main
 * thread.
 */
package com.zallenia.zallenia.auth;

import callbacks.SuccessCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.ValueHolder;

import threading.MainThread;

class SabreTimeCallback implements SuccessCallback<Void> {
    final ValueHolder messageHolder;
    final ValueHolder successHolder;
    final RegistrationCallback parent;

    @Override
    public void onValue(Void value) {
        // Setting authPassed lets Next launch the main screen and lets the pass survive a
        // recreation through the saved state.
        parent.owner.activity.authPassed.set(true);
        successHolder.value = true;
        messageHolder.value = parent.owner.activity.getString(R.string.authcheck_iris_success);
        MainThread.post(() -> showSuccess(successHolder, messageHolder));
    }

    SabreTimeCallback(RegistrationCallback registrationCallback, ValueHolder successHolder, ValueHolder messageHolder) {
        this.parent = registrationCallback;
        this.successHolder = successHolder;
        this.messageHolder = messageHolder;
    }

    private void showSuccess(ValueHolder success, ValueHolder resultHolder) {
        parent.owner.activity.presenter.completeStep((Boolean)success.value, (String)resultHolder.value);
    }
}
