/*
 * Turns an endpoint action and a TakeAction into a network request and sends it through the
 * current session's message manager, wrapping the caller's callback in an ActionCallback. Only the
 * duration is reworked: an extend turns it into a total counted from now.
 */
package solriria.actions;

import callbacks.ResultCallback;

import app.cyrolia.TakeAction;

import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.request.SolririaNetworkActionRequest;
import com.zallenia.zallenia.utilities.DateTimeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Sends network actions for an EndpointAction through the current user session's Solriria API. All
 * callers share one eagerly created instance.
 */
public class NetworkActionSender implements SolririaActions<EndpointAction> {

    /**
     * Example: the action expires in 90 500 ms and the duration is 3600, so extend sends 90 + 3600
     * = 3690, since integer division drops the partial second. Other actions send the duration as
     * given, and a null duration stays null for every action. An already expired action makes the
     * remaining time negative and lowers the total.
     */
    private SolririaNetworkActionRequest buildRequest(@NotNull EndpointAction action, TakeAction takeAction, Long duration) {
        // Extending adds the requested duration to the seconds still remaining
        return new SolririaNetworkActionRequest(takeAction, action.getActionID(), duration == null ? null : takeAction.equals(TakeAction.EXTEND) ? ((action.getExpiresTime() - DateTimeUtils.currentTimeMillis()) / 1000L) + duration : duration, action.getDeviceID(), takeAction.getAffectedState());
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static volatile NetworkActionSender instance = new NetworkActionSender();

    public static NetworkActionSender getInstance() {
        return instance;
    }

    @Override
    public void performAction(@NotNull EndpointAction endpointAction, @NotNull TakeAction action, Long caughtPhishDuration, ResultCallback<Void> callback) {
        final SolririaNetworkActionRequest solririaNetworkActionRequest = buildRequest(endpointAction, action, caughtPhishDuration);
        AppServices.getUserSession().getMessageManager().performNetworkAction(solririaNetworkActionRequest, new ActionCallback(callback));
    }
}
