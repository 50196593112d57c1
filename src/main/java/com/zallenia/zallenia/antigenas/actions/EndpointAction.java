/*
 * Adds an endpoint-type flag and a last-updated time to triggered, labelled actions, and widens
 * the list diff so that a change in either counts as changed content.
 */
package com.zallenia.zallenia.antigenas.actions;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.AlertUtils;

public interface EndpointAction extends TriggeredAction<EndpointAction>, LabeledAction<EndpointAction>
{
    boolean isSolririaEndpointType();
    long getLastUpdatedTime();

    @Override
    default boolean areContentsTheSame(@NonNull SolririaAction<?> oldItem, @NonNull SolririaAction<?> newItem)
    {
        // Both items are cast without a type check, so both must be EndpointAction; the shared
        // checks run first and stop at the first mismatch.
        return SolririaAction.areContentsEqual(oldItem, newItem) &&
                AlertUtils.objectEquals(((EndpointAction) oldItem).getLastUpdatedTime(), ((EndpointAction) newItem).getLastUpdatedTime()) &&
                AlertUtils.objectEquals(((EndpointAction) oldItem).isSolririaEndpointType(), ((EndpointAction) newItem).isSolririaEndpointType());
    }
}
