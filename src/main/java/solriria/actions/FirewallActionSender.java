/*
 * Builds a firewall request from a triggered action's action and device IDs plus the chosen
 * TakeAction, and sends it through the message manager with the caller's callback wrapped in an
 * ActionCallback. The duration passes through unchanged and may be null.
 */
package solriria.actions;

import callbacks.ResultCallback;

import app.cyrolia.TakeAction;

import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.SimpleTriggeredAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.request.SolririaFirewallActionRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Sends firewall actions for a SimpleTriggeredAction through the current user session's Solriria
 * API. All callers share one eagerly created instance.
 */
public class FirewallActionSender implements SolririaActions<SimpleTriggeredAction> {

    private SolririaFirewallActionRequest buildRequest(SimpleTriggeredAction action, TakeAction type, Long duration) {
        // The action's name goes in one slot and its toString value fills the next two.
        return new SolririaFirewallActionRequest(action.getActionID(), action.getDeviceID(), type.getActionName(), type.toString(), type.toString(), duration);
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static volatile FirewallActionSender instance = new FirewallActionSender();

    public static FirewallActionSender getInstance() {
        return instance;
    }

    @Override
    public void performAction(@NotNull SimpleTriggeredAction triggeredAction, @NotNull TakeAction action, Long caughtPhishDuration, ResultCallback<Void> callback) {
        // The session is looked up on every call, so the request goes through whichever session is
        // current then.
        AppServices.getUserSession().getMessageManager().performFirewallAction(buildRequest(triggeredAction, action, caughtPhishDuration), new ActionCallback(callback));
    }
}
