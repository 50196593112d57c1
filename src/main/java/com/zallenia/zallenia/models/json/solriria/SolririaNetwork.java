package com.zallenia.zallenia.models.json.solriria;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.EndpointAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.antigenas.actions.TriggeredAction;
import com.zallenia.zallenia.models.SolririaType;

import solriria.actions.NetworkActionSender;

/** A network action on one device (endpoint). */
public class SolririaNetwork extends SolririaBaseNetwork<EndpointAction> implements EndpointAction {
    @SerializedName("label")
    private String label;

    @SerializedName("message")
    private String userMessage;

    @SerializedName("updated")
    private long lastUpdatedTime;

    @SerializedName("aghost")
    private boolean solririaEndpointType;

    public SolririaNetwork() {
    }

    public SolririaNetwork(long actionID, long deviceID, Long relatedBreachID, float threatScore, String message,
                           String label, String deviceLabel, long expiresTime, long startTime, String userMessage,
                           long lastUpdatedTime, String action, boolean active, boolean blocked, boolean cleared,
                           String relatedModelName, String relatedModelID, TriggeredAction.Triggerer triggerer) {
        this.actionID = actionID;
        this.deviceID = deviceID;
        this.relatedBreachID = relatedBreachID;
        this.threatScore = threatScore;
        this.message = message;
        this.label = label;
        this.deviceName = deviceLabel;
        this.expiresTime = expiresTime;
        this.startTime = startTime;
        this.userMessage = userMessage;
        this.lastUpdatedTime = lastUpdatedTime;
        this.action = action;
        this.active = active;
        this.blocked = blocked;
        this.cleared = cleared;
        this.relatedModelName = relatedModelName;
        this.relatedModelID = relatedModelID;
        this.triggerer = triggerer;
    }

    @Override
    public SolririaType getType() {
        return SolririaType.NETWORK;
    }

    @Override
    public SolririaIdentifier getIdentifier() {
        return SolririaIdentifier.forNetwork(actionID);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getDeviceLabel() {
        return deviceName;
    }

    @Override
    public boolean isSolririaEndpointType() {
        return solririaEndpointType;
    }

    @Override
    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    @Override
    public SolririaActions<EndpointAction> getActionsHandler() {
        return NetworkActionSender.getInstance();
    }

    public SolririaNetwork withStartDurationActiveAndCleared(long start, long duration, boolean active, boolean cleared) {
        SolririaNetwork copy = new SolririaNetwork(actionID, deviceID, relatedBreachID, threatScore, message, label,
                deviceName, expiresTime, startTime, userMessage, System.currentTimeMillis(), action, this.active,
                blocked, this.cleared, relatedModelName, relatedModelID, triggerer);
        copy.solririaEndpointType = solririaEndpointType;
        copy.applyStartDurationActiveAndCleared(start, duration, active, cleared);
        return copy;
    }
}
