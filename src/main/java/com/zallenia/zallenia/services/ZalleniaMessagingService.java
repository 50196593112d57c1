package com.zallenia.zallenia.services;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.models.json.BaseSuccess;

import app.api.request.ApiCallback;
import app.api.request.IrisMessageManager;
import app.logging.Logger;
import app.solriria.BreachManager;
import errors.ApiError;
import network.api.BaseApiClient;

/**
 * Receives the appliance's push messages. A message names its event by uid: the event is fetched
 * from the appliance and handed to the session, whose parser stores it and raises its
 * notification. A message without a uid starts a pull of the unread events. Push tokens are
 * registered with the appliance through the IRIS client.
 */
public class ZalleniaMessagingService extends FirebaseMessagingService {

    /** Set once the session has been handed over; SyncWorker initialises the service otherwise. */
    public static volatile boolean initialized = false;

    private static BreachManager sessionManager;
    private static String pushToken;

    BreachManager breachManager;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        InjectorHolder.getInjector().injectZalleniaMessagingService(this);
    }

    /** Hands the session over and registers a token that arrived before it. */
    public static synchronized void initialize(BreachManager manager) {
        setBreachManager(manager);
        initialized = true;
        if (pushToken != null) {
            registerToken(manager, pushToken);
        }
    }

    public static synchronized void setBreachManager(BreachManager manager) {
        sessionManager = manager;
    }

    @Override
    public void onNewToken(String token) {
        synchronized (ZalleniaMessagingService.class) {
            pushToken = token;
        }
        registerToken(sessionManager != null ? sessionManager : breachManager, token);
    }

    private static void registerToken(BreachManager manager, String token) {
        if (manager != null && manager.getMessageManager() instanceof IrisMessageManager) {
            ((IrisMessageManager) manager.getMessageManager()).updateToken(token, null);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        BaseApiClient client = breachManager == null ? null : breachManager.getMessageManager();
        if (client == null) {
            Logger.verbose("[PUSH] Message from %s dropped : no connection", message.getFrom());
            return;
        }
        final String uid = message.getData().get("uid");
        if (uid == null) {
            client.setAutoRefresh(Boolean.TRUE);
            return;
        }
        client.dismissCampaign(uid, new ApiCallback<BaseSuccess>() {
            @Override
            public void onSuccess(BaseSuccess result) {
            }

            @Override
            public void onError(ApiError error) {
                Logger.verbose("[PUSH] Failed to pull event %s", uid);
            }
        });
    }
}
