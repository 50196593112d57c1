/*
 * Receives the result of the store-flags operation that ImapManager.acknowledgeSolriria starts for
 * one uid. On failure it posts a SolririaAcknowledgeRetryTask that repeats the acknowledgement
 * with the same uid and state.
 */
package app.imap;

import android.os.Handler;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.libmailcore.MailException;
import com.libmailcore.OperationCallback;

import solriria.epoxy.SolririaRepository;

import app.cyrolia.SolririaState;
import app.logging.Logger;
import app.state.AppState;

/**
 * Outcome of the server flag for acknowledgeSolriria; success applies the filter locally. From 3
 * retries, failures wait 0, 2000 and 4000 ms, then stop, with only the optional message shown.
 */
class SolririaAcknowledgeCallback implements OperationCallback {
    final ImapManager manager;
    final String uid;
    final SolririaState state;
    final int retries;

    SolririaAcknowledgeCallback(ImapManager manager, String uid, SolririaState state, int retries) {
        this.manager = manager;
        this.uid = uid;
        this.state = state;
        this.retries = retries;
    }

    @Override
    public void succeeded() {
        // If the repository no longer has the uid, no filter is attached, but models are still
        // refreshed.
        SolririaIdentifier identifier = SolririaRepository.getInstance().findIdentifier(uid);
        if (identifier != null) {
            SolririaRepository.getInstance().attachFilter(identifier, state);
        }
        manager.refreshModels();
    }

    @Override
    public void failed(MailException e) {
        Logger.debug("Failed to acknowledge solriria - %s", e.getLocalizedMessage());

        final AppState appState = new AppState().register();

        // In troubleshooting mode each failure is shown, saying whether a retry follows.
        if (appState.troubleshootingMode == 1) {
            manager.listener.showTroubleshootingMessage("Mark Solriria acknowledged failed, " + (retries > 0 ? "will retry" : "stopping attempt") + ": " + e.getLocalizedMessage());
        }

        if (retries > 0) {
            // The Handler posts on the looper of the thread that runs failed.
            Handler handler = new Handler();
            handler.postDelayed(new SolririaAcknowledgeRetryTask(this), (3 - retries) * 2000);
        }
    }
}
