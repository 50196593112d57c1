package com.zallenia.zallenia.models.json.solriria;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.models.SolririaType;

import app.cyrolia.SolririaState;

/**
 * The fields every autonomous-response action carries, as the appliance sends them. Times are
 * epoch milliseconds.
 */
public abstract class SolririaBase<T extends SolririaAction<?>> implements SolririaAction<T> {
    @SerializedName("did")
    protected long deviceID;

    @SerializedName("pbid")
    protected Long relatedBreachID;

    @SerializedName("score")
    protected float threatScore;

    @SerializedName("detail")
    protected String message;

    @SerializedName("action")
    protected String action;

    @SerializedName("start")
    protected long startTime;

    @SerializedName("expires")
    protected long expiresTime;

    @SerializedName("active")
    protected boolean active;

    @SerializedName("blocked")
    protected boolean blocked;

    @SerializedName("cleared")
    protected boolean cleared;

    @SerializedName("model")
    protected String relatedModelName;

    @SerializedName("modeluuid")
    protected String relatedModelID;

    /** The device's name when the appliance sent it with the action. */
    @SerializedName("devicelabel")
    protected String deviceName;

    /** A state the appliance named explicitly; it wins over the one the flags give. */
    protected transient SolririaState parsedState;

    /** The model class Gson reads an action of the given type into. */
    public static Class<? extends SolririaBase<?>> getModelForType(SolririaType type) {
        switch (type) {
            case FIREWALL:
                return SolririaFirewall.class;
            case SAAS:
                return SolririaSaas.class;
            case NETWORK:
            default:
                return SolririaNetwork.class;
        }
    }

    /** Takes the appliance's state name; an unknown name is refused (false) and changes nothing. */
    public boolean parseState(String state) {
        SolririaState parsed = SolririaState.fromString(state);
        if (parsed == SolririaState.INVALID) {
            return false;
        }
        parsedState = parsed;
        return true;
    }

    public boolean hasDeviceNameKnown() {
        return deviceName != null && !deviceName.isEmpty();
    }

    @Nullable
    public String getDeviceNameIfKnown() {
        return deviceName;
    }

    /** Cleared wins over expired, expired over active; an action neither is pending. */
    @Override
    public SolririaState getState() {
        if (parsedState != null) {
            return parsedState;
        }
        if (cleared) {
            return SolririaState.CLEARED;
        }
        if (expiresTime > 0 && expiresTime < System.currentTimeMillis()) {
            return SolririaState.EXPIRED;
        }
        return active ? SolririaState.ACTIVE : SolririaState.INACTIVE;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getExpiresTime() {
        return expiresTime;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public float getThreatScore() {
        return threatScore;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public long getDeviceID() {
        return deviceID;
    }

    @Nullable
    @Override
    public Long getRelatedBreachID() {
        return relatedBreachID;
    }

    @Nullable
    @Override
    public String getRelatedModelID() {
        return relatedModelID;
    }

    @Nullable
    @Override
    public String getRelatedModelName() {
        return relatedModelName;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    /** Sets the times and flags an action's update changed; the subclasses copy before calling. */
    protected void applyStartDurationActiveAndCleared(long start, long duration, boolean active, boolean cleared) {
        this.startTime = start;
        this.expiresTime = start + duration;
        this.active = active;
        this.cleared = cleared;
        this.parsedState = null;
    }
}
