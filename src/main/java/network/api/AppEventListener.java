package network.api;

import com.zallenia.zallenia.models.response.Event;
import com.zallenia.zallenia.services.notifications.SolririaNotificationData;
import com.zallenia.zallenia.services.notifications.BreachNotificationData;
import com.zallenia.zallenia.services.notifications.IncidentNotificationData;
import com.zallenia.zallenia.utilities.ConnectionState;

import ui.RefreshableFilters;

/**
 * Callbacks from the API layer to the UI. filterBy, which BaseApiClient.refreshModels calls, comes
 * from RefreshableFilters.
 */
public abstract interface AppEventListener extends RefreshableFilters {
    public abstract void onEventUpdated(Event event);

    public abstract void onEventReceived(SolririaNotificationData notification);

    public abstract void onModelUpdated(long modelId, boolean force);

    public abstract void onNotificationDismissed(BreachNotificationData notification);

    public abstract void onRefreshNeeded();

    public abstract void onConnectionChanged(ConnectionState status);

    public abstract void onAlertsUpdated(String[] alertIds, boolean soundRequested);

    public abstract void onNotificationReceived(IncidentNotificationData notification);

    public abstract void onTagChanged(String modelId);

    /**
     * Receives session expiry as its own callback, separate from connection changes.
     */
    public abstract void onSessionExpired();

    public abstract void onMessageShown(String text);
}
