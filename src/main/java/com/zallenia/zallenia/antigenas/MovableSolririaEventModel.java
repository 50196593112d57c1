/*
 * Epoxy model for items holding an EndpointAction, whose click listener moves the action along
 * through the session's message manager. A click calls moveAlongAction, which only continues when
 * that manager is an ImapManager. A background task then looks up the label for the action's
 * identifier in SolririaRepository; when a label exists, it posts onEventSelected to the main
 * thread with that label and the clicked state. A missing manager and scheduling exceptions are
 * logged rather than rethrown.
 */
package com.zallenia.zallenia.antigenas;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.utilities.AlertUtils;

import solriria.epoxy.SolririaRepository;
import app.cyrolia.SolririaState;
import app.cyrolia.ConnectorType;
import app.imap.ImapManager;
import app.logging.Logger;
import executors.BackgroundExecutor;
import threading.MainThread;
import network.api.BaseApiClient;

/**
 * SolririaEvent for Mailbox Connector events
 */
@EpoxyModelClass
public class MovableSolririaEventModel extends SolririaEventModel<EndpointAction> {

    /**
     * Runs on the background executor. A null label ends the flow without any message.
     */
    private void fetchAndApplyAction(BaseApiClient service, final SolririaState action) {
        String path = SolririaRepository.getInstance().getLabel(item.getAction().getIdentifier());
        if (path != null) {
            MainThread.post(() -> notifyEventSelected(service, path, action));
        }
    }

    @Override
    public View.OnClickListener createClickListener(final SolririaState action) {
        // Without a state there is no listener, so the view gets no click handler.
        if (action == null) {
            return null;
        }
        return v -> moveAlongAction(action, v);
    }

    private void moveAlongAction(final SolririaState action, View v) {
        BaseApiClient service = messenger.getMessageManager();
        // No message manager yet: the click is logged and ignored.
        if (service == null) {
            Logger.verbose("Failed to moveAlongSolririaAction : messager not setup");
            return;
        }
        try {
            // Any other BaseApiClient type is ignored without a log entry.
            if (service instanceof ImapManager) {
                BackgroundExecutor.get().execute(() -> fetchAndApplyAction(service, action));
            }
        } catch (Exception t) {
            Logger.verbose("Failed to move along solriria action");
            AlertUtils.swallowException(t);
        }
    }

    private static void notifyEventSelected(BaseApiClient service, String label, final SolririaState action) {
        service.onEventSelected(label, action);
    }

    /**
     * The connector type comes from the caller, unlike the IRIS models, which fix it.
     */
    public MovableSolririaEventModel(Activity activity, @NonNull SolririaItem<EndpointAction> item, ConnectorType source, boolean inline, boolean readOnly) {
        super(activity, item, source, inline, readOnly);
    }

    @Override
    public void bind(@NonNull SolririaEventCell view) {
        super.bind(view);
        view.bind(source, this, item);
    }
}
