/*
 * Lists the events a client raises back into the app: new events, breach, incident and other
 * notifications, comment updates, connection changes, disconnects and refresh or sync requests. It
 * extends RefreshableFilters, whose filterBy is called by BaseApiClient.refreshModels.
 */
package network.api;

import com.zallenia.zallenia.models.response.Event;
import com.zallenia.zallenia.services.notifications.SolririaNotificationData;
import com.zallenia.zallenia.services.notifications.BreachNotificationData;
import com.zallenia.zallenia.services.notifications.IncidentNotificationData;
import com.zallenia.zallenia.ui.DataType;
import com.zallenia.zallenia.utilities.SignedMessage;

import org.jetbrains.annotations.Nullable;

import data.fetch.PendingResult;
import ui.RefreshCallback;
import ui.RefreshableFilters;

public abstract interface AppEventListener extends RefreshableFilters {
    public abstract void onEvent(Event event);

    public abstract void onSolririaNotification(SolririaNotificationData notification);

    public abstract void onBreachCommentsUpdated(long pbid, boolean loading);

    public abstract void onBreachNotification(BreachNotificationData notification);

    public abstract void onNotificationsChanged();

    /**
     * A signed message read from the mailbox, to be checked and handled.
     */
    public abstract void onConnectionChange(SignedMessage message);

    /**
     * Takes several incident ids at once, unlike onBreachCommentsUpdated, which takes a single
     * pbid.
     */
    public abstract void onIncidentCommentsUpdated(String[] incidentIds, boolean loading);

    public abstract void onIncidentNotification(IncidentNotificationData notification);

    public abstract void onMessageNotification(String message);

    public abstract void onDisconnected();

    public abstract void showTroubleshootingMessage(String message);

    public abstract void clearDataCache();

    /**
     * Receives the PendingResult of the sync, so the listener can follow it until it completes or
     * fails.
     */
    public abstract void onSyncStarted(PendingResult<Void> result);

    /**
     * The callback may be null, and the varargs let one request name any number of DataType
     * values, including none.
     */
    public abstract void onRefreshRequested(@Nullable RefreshCallback callback, DataType... types);
}
