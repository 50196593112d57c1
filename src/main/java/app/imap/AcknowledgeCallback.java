/*
 * Handles the result of the IMAP store-flags operation that ImapManager.acknowledgeBreach starts
 * for one breach. On success it marks the breach acknowledged in BreachStore, refreshes models and
 * reports a BaseSuccess to the optional ApiCallback. On failure it posts an AcknowledgeRetryTask
 * while retries remain, and otherwise reports an ApiError with code 500.
 */
package app.imap;

import android.os.Handler;

import com.zallenia.zallenia.models.json.BaseSuccess;
import com.libmailcore.MailException;
import com.libmailcore.OperationCallback;

import solriria.BreachStore;

import app.api.request.ApiCallback;
import errors.ApiError;
import app.logging.Logger;
import app.state.AppState;

class AcknowledgeCallback implements OperationCallback {
    final ImapManager manager;
    final Long breachId;
    final ApiCallback apiCallback;
    final int retries;

    AcknowledgeCallback(ImapManager manager, Long breachId, ApiCallback apiCallback, int retries) {
        this.manager = manager;
        this.breachId = breachId;
        this.apiCallback = apiCallback;
        this.retries = retries;
    }

    @Override
    public void succeeded() {
        BreachStore.acknowledge(breachId);
        manager.refreshModels();
        if (apiCallback != null) {
            apiCallback.onSuccess(new BaseSuccess());
        }
    }

    @Override
    public void failed(MailException e) {
        Logger.debug("Failed to acknowledge breach - " + e.getLocalizedMessage());
        final AppState appState = new AppState().register();
        if (appState.troubleshootingMode == 1) {
            manager.listener.showTroubleshootingMessage("Mark breach acknowledged failed, " + (retries > 0 ? "will retry" : "stopping attempt") + ": " + e.getLocalizedMessage());
        }
        if (retries > 0) {
            Handler handler = new Handler();
            // The wait grows as retries run out: starting from 3, failures wait 0, 2000 and 4000
            // ms. The Handler posts on the looper of the thread that runs failed.
            handler.postDelayed(new AcknowledgeRetryTask(this), (3 - retries) * 2000);
        } else if (apiCallback != null) {
            apiCallback.onError(new ApiError(500, "Failed to acknowlege in IMAP"));
        }
    }
}
