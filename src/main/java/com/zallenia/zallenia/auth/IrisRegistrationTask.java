/*
 * Runs as the IRIS user authentication step. It fails at once without an IRIS manager. Otherwise
 * it adjusts global state and starts app registration, and RegistrationCallback completes the step
 * later.
 */
package com.zallenia.zallenia.auth;

import com.zallenia.zallenia.R;

import app.api.request.IrisMessageManager;

import app.logging.Logger;

import app.cyrolia.Categories;

import app.state.AppState;
import app.state.GlobalAppState;

class IrisRegistrationTask implements Runnable {
    final AuthCheckActivity activity;

    private static void setRegisteringState(AppState state) {
        state.setBreachCategories(Categories.modelCategories);
        state.setIncidentCategories(Categories.incidentCategories);
    }

    IrisRegistrationTask(AuthCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Read now so the callback can use the same failure text on any failing path.
        String failAuth = this.activity.getString(R.string.authcheck_iris_failAuth);
        IrisMessageManager manager = IrisMessageManager.getInstance();
        if (manager == null) {
            Logger.verbose("Iris manager has not been created for registration");
            this.activity.presenter.completeStep(false, this.activity.getString(R.string.authcheck_iris_failRegister));
            return;
        }
        // Only state older than 5.3 gets the fixed breach and incident categories.
        if (!GlobalAppState.getInstance().copyState().isVersion5Point3OrLater()) {
            GlobalAppState.getInstance().update(IrisRegistrationTask::setRegisteringState);
        }

        GlobalAppState.getInstance()
                .update(IrisRegistrationTask::setTimeoutSeconds);

        // The last stored error and the activity's registration details go with the request.
        manager.registerApp(this.activity, GlobalAppState.getInstance().copyState().lastError, this.activity.registrationDetails, new RegistrationCallback(this, failAuth, manager));
    }

    private static void setTimeoutSeconds(AppState state) {
        state.refreshSeconds = 60;
    }
}
