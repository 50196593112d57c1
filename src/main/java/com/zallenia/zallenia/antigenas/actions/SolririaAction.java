/*
 * Describes one action with its identifier, timing, state, score and related breach or model, and
 * supplies the identity and content checks that the list diff uses. Identity rests on the
 * identifier alone; content adds state, times, action, score, message, device, related IDs and the
 * blocked flag. Subtypes reuse areContentsEqual and append their own fields. The self type T
 * carries through to the actions handler.
 */
package com.zallenia.zallenia.antigenas.actions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.antigenas.SolririaActions;
import app.solriria.SolririaRepository;
import app.cyrolia.SolririaState;
import app.suggest.DiffCallbacks;
import com.zallenia.zallenia.models.SolririaType;
import com.zallenia.zallenia.utilities.AlertUtils;

public interface SolririaAction<T extends SolririaAction<?>> extends DiffCallbacks<SolririaAction<?>>, SolririaRepository.SolririaRequest
{
    SolririaType getType();
    SolririaState getState();
    long getStartTime();
    long getExpiresTime();
    /**
     * Expiry minus start, in the same units; a start of 1000 and an expiry of 4000 give 3000, and
     * an expiry before the start gives a negative value.
     */
    default long getDuration() { return getExpiresTime() - getStartTime(); }

    @Override
    SolririaIdentifier getIdentifier();
    String getAction();
    float getThreatScore();
    String getMessage();
    @Override
    long getDeviceID();
    @Nullable
    String getDTUser();
    @Nullable
    Long getRelatedBreachID();
    @Nullable
    String getRelatedModelID();
    @Nullable
    String getRelatedModelName();

    boolean isBlocked();

    @Override
    default boolean areItemsTheSame(@NonNull SolririaAction<?> oldItem, @NonNull SolririaAction<?> newItem)
    {
        // oldItem's identifier must not be null, while a null identifier on newItem just compares
        // unequal.
        return oldItem.getIdentifier().equals(newItem.getIdentifier());
    }

    @Override
    default boolean areContentsTheSame(@NonNull SolririaAction<?> oldItem, @NonNull SolririaAction<?> newItem)
    {
        return areContentsEqual(oldItem, newItem);
    }

    static boolean areContentsEqual(@NonNull SolririaAction<?> oldItem, @NonNull SolririaAction<?> newItem)
    {
        // Static so that overrides can call the base comparison; identity is checked first, and
        // the chain stops at the first field that differs.
        return oldItem.areItemsTheSame(oldItem, newItem) &&
                AlertUtils.objectEquals(oldItem.getState(), newItem.getState()) &&
                AlertUtils.objectEquals(oldItem.getStartTime(), newItem.getStartTime()) &&
                AlertUtils.objectEquals(oldItem.getExpiresTime(), newItem.getExpiresTime()) &&
                AlertUtils.objectEquals(oldItem.getAction(), newItem.getAction()) &&
                AlertUtils.objectEquals(oldItem.getThreatScore(), newItem.getThreatScore()) &&
                AlertUtils.objectEquals(oldItem.getMessage(), newItem.getMessage()) &&
                AlertUtils.objectEquals(oldItem.getDeviceID(), newItem.getDeviceID()) &&
                AlertUtils.objectEquals(oldItem.getRelatedModelID(), newItem.getRelatedModelID()) &&
                AlertUtils.objectEquals(oldItem.getRelatedBreachID(), newItem.getRelatedBreachID()) &&
                AlertUtils.objectEquals(oldItem.isBlocked(), newItem.isBlocked());
    }

    SolririaActions<T> getActionsHandler();

    /**
     * Defaults to allowing activation or deactivation, and the method below then gives no reason
     * text.
     */
    default boolean isAbleToBeActivatedOrDeactivated()
    {
        return true;
    }

    default String getNotAbleToBeActivatedOrDeactivatedReason(Context context)
    {
        return "";
    }
}
