/*
 * Builds a SaaS request from a service action's ID, service and device, plus a type code, and
 * sends it through the current session's message manager with the caller's callback wrapped in an
 * ActionCallback. The duration is passed through unchanged.
 */
package solriria.actions;

import callbacks.ResultCallback;

import app.cyrolia.TakeAction;

import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.request.SolririaSaasActionRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Sends SaaS actions for a ServiceAction through the current user session's Solriria API. All
 * callers share one eagerly created instance.
 */
public class SaasActionSender implements SolririaActions<ServiceAction> {

    private SolririaSaasActionRequest buildRequest(@NotNull ServiceAction serviceAction, TakeAction takeAction, Long duration) {
        // The type code depends on both the action's current state and the requested TakeAction,
        // resolved by TakeActionType.fromStateAndAction; its value field is what is sent.
        return new SolririaSaasActionRequest(serviceAction.getActionID(), serviceAction.getService(), serviceAction.getDeviceID(), duration, TakeAction.TakeActionType.fromStateAndAction(serviceAction.getState(), takeAction).value);
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static volatile SaasActionSender instance = new SaasActionSender();

    public static SaasActionSender getInstance() {
        return instance;
    }

    @Override
    public void performAction(@NotNull ServiceAction action, @NotNull TakeAction takeAction, Long duration, ResultCallback<Void> callback) {
        final SolririaSaasActionRequest solririaSaasActionRequest = buildRequest(action, takeAction, duration);
        // The session is looked up per call, so requests follow the session that is current at
        // send time.
        AppServices.getUserSession().getMessageManager().performSaasAction(solririaSaasActionRequest, new ActionCallback(callback));
    }
}
