/*
 * Handles the result of an acknowledge or unacknowledge request started by AcknowledgeAction. Both
 * outcomes clear the fragment's acknowledging flag and rebuild the navbar actions. On success it
 * shows a brief check overlay and filters the user session by models and devices. On failure it
 * shows an error dialog whose text matches the requested operation.
 */
package com.zallenia.zallenia.breach;

import ui.FilterCategory;
import com.zallenia.zallenia.base.AppServices;
import callbacks.ResultCallback;
import androidx.fragment.app.FragmentActivity;

import errors.ApiError;

import callbacks.CompletionCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;

import com.zallenia.zallenia.ui.DataType;

class BreachDetailsFragment$AcknowledgeAction$AcknowledgeCallback implements ResultCallback<Void> {

    @Override
    public void onSuccess(Void unused) {
        // Cleared first, so the acknowledge button rebuilt below can be clicked again.
        action.fragment.acknowledging = false;
        FragmentActivity activity = action.fragment.getActivity();
        // A detached fragment has no activity, so the overlay is skipped but the flag and actions
        // are still updated.
        if (activity != null) {
            // After acknowledging, the check uses the solid font and primary colour; after
            // unacknowledging, it uses the regular font and tertiary colour. Either way it shows
            // for 500 ms.
            AlertUtils.showAnimatedOverlayWithColor(activity,
                    action.fragment.getString(R.string.fa_icon_check_circle),
                    this.action.acknowledge ? "fonts/fontawesome_5_pro_solid.otf" : "fonts/fontawesome_5_pro_regular.otf",
                    500L, this.action.fragment.getResources().getColor(
                            this.action.acknowledge ?
                                    R.color.primaryTextOnDark
                                    : R.color.tertiaryTextOnDark, null));
        }

        action.fragment.refreshParentActions();
        AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    }

    @Override
    public void onError(ApiError cause) {
        action.fragment.acknowledging = false;
        FragmentActivity activity = action.fragment.getActivity();
        if (activity != null) {
            AlertUtils.showErrorDialogSimple(
                    activity,
                    this.action.acknowledge ? action.fragment.getString(R.string.breach_acknowledge_fail_title) : action.fragment.getString(R.string.breach_unacknowledge_fail_title),
                    this.action.acknowledge ? action.fragment.getString(R.string.breach_acknowledge_fail) : action.fragment.getString(R.string.breach_unacknowledge_fail)
            );
        }
        action.fragment.refreshParentActions();
    }

    BreachDetailsFragment$AcknowledgeAction$AcknowledgeCallback(BreachDetailsFragment$AcknowledgeAction breachDetailsFragment$AcknowledgeAction) {
        this.action = breachDetailsFragment$AcknowledgeAction;
    }

    /**
     * The action's acknowledge field tells which operation this result belongs to.
     */
    final BreachDetailsFragment$AcknowledgeAction action;
}
