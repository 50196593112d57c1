/*
 * A labelled action tied to a named service, with a string action ID, a status and a user message,
 * all of which join the content comparison.
 */
package com.zallenia.zallenia.antigenas.actions;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.utilities.AlertUtils;

public interface ServiceAction extends SolririaAction<ServiceAction>, LabeledAction<ServiceAction>
{
    String getActionID();
    String getService();
    String getStatus();
    String getUserMessage();

    @Override
    default boolean areContentsTheSame(@NonNull SolririaAction<?> oldItem, @NonNull SolririaAction<?> newItem)
    {
        // The type checks come first, so a non-service item gives false rather than a cast
        // failure; then come the shared fields, identifier first, and finally label, message,
        // user, service and status.
        return oldItem instanceof ServiceAction &&
                newItem instanceof ServiceAction &&
                SolririaAction.areContentsEqual(oldItem, newItem) &&
                AlertUtils.objectEquals(((ServiceAction) oldItem).getLabel(), ((ServiceAction) newItem).getLabel()) &&
                AlertUtils.objectEquals(((ServiceAction) oldItem).getUserMessage(), ((ServiceAction) newItem).getUserMessage()) &&
                AlertUtils.objectEquals(((ServiceAction) oldItem).getDTUser(), ((ServiceAction) newItem).getDTUser()) &&
                AlertUtils.objectEquals(((ServiceAction) oldItem).getService(), ((ServiceAction) newItem).getService()) &&
                AlertUtils.objectEquals(((ServiceAction) oldItem).getStatus(), ((ServiceAction) newItem).getStatus());
    }
}
