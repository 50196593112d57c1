package com.zallenia.zallenia.models.json.solriria;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zallenia.zallenia.antigenas.actions.TriggeredAction;

/** An action on a device's network traffic, numbered by the appliance and triggered by a user or model. */
public abstract class SolririaBaseNetwork<T extends TriggeredAction<?>> extends SolririaBase<T> implements TriggeredAction<T> {
    @SerializedName("codeid")
    protected long actionID;

    @SerializedName("triggerer")
    protected TriggeredAction.Triggerer triggerer;

    @Override
    public long getActionID() {
        return actionID;
    }

    @Nullable
    @Override
    public TriggeredAction.Triggerer getTriggerer() {
        return triggerer;
    }
}
