package com.zallenia.zallenia.models.json.solriria;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.models.SolririaType;

import solriria.actions.SaasActionSender;

/** An action on a user's account in a SaaS service. */
public class SolririaSaas extends SolririaBase<ServiceAction> implements ServiceAction {
    @SerializedName("actionid")
    private String actionID;

    @SerializedName("dt_user")
    private String dtUser;

    @SerializedName("label")
    private String label;

    @SerializedName("service")
    private String service;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String userMessage;

    public SolririaSaas() {
    }

    public SolririaSaas(String actionID, String message, long deviceID, String dtUser, long expiresTime, long startTime,
                        String label, Long relatedBreachID, float threatScore, String service, String status,
                        String userMessage, String action, boolean active, boolean blocked, boolean cleared,
                        String relatedModelName, String relatedModelID) {
        this.actionID = actionID;
        this.message = message;
        this.deviceID = deviceID;
        this.dtUser = dtUser;
        this.expiresTime = expiresTime;
        this.startTime = startTime;
        this.label = label;
        this.relatedBreachID = relatedBreachID;
        this.threatScore = threatScore;
        this.service = service;
        this.status = status;
        this.userMessage = userMessage;
        this.action = action;
        this.active = active;
        this.blocked = blocked;
        this.cleared = cleared;
        this.relatedModelName = relatedModelName;
        this.relatedModelID = relatedModelID;
    }

    @Override
    public SolririaType getType() {
        return SolririaType.SAAS;
    }

    @Override
    public SolririaIdentifier getIdentifier() {
        return SolririaIdentifier.forSaas(actionID);
    }

    @Override
    public String getActionID() {
        return actionID;
    }

    @Nullable
    @Override
    public String getDTUser() {
        return dtUser;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getUserMessage() {
        return userMessage;
    }

    @Override
    public SolririaActions<ServiceAction> getActionsHandler() {
        return SaasActionSender.getInstance();
    }

    public SolririaSaas withStartDurationActiveAndCleared(long start, long duration, boolean active, boolean cleared) {
        SolririaSaas copy = new SolririaSaas(actionID, message, deviceID, dtUser, expiresTime, startTime, label,
                relatedBreachID, threatScore, service, status, userMessage, action, this.active, blocked,
                this.cleared, relatedModelName, relatedModelID);
        copy.deviceName = deviceName;
        copy.applyStartDurationActiveAndCleared(start, duration, active, cleared);
        return copy;
    }
}
