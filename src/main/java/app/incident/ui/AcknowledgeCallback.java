/*
 * Handles the result of an acknowledge request started by IncidentSwipeModel. Both outcomes take
 * the acknowledge button out of its progress state. A failure also shows an error dialog on the
 * model's activity, and a success closes the cell's swipe menu. The model's getters are read when
 * the callback arrives, so they return null once the cell is unbound and those UI steps are then
 * skipped.
 */
package app.incident.ui;

import android.content.Context;

import errors.ApiError;

import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;

class AcknowledgeCallback implements ResultCallback<Void> {
    final IncidentSwipeModel model;
    final Context context;

    AcknowledgeCallback(IncidentSwipeModel swipeModel, Context moreContext) {

        model = swipeModel;
        context = moreContext;
    }

    @Override
    public void onError(ApiError error) {
        // Runs on both paths so the progress set by acknowledge always ends, even when no dialog
        // can be shown.
        if (model.getAckButton() != null)
            model.getAckButton().updateVisibility();

        if (model.activity != null) {
            AlertUtils.showErrorDialogSimple(model.activity,
                    context.getString(R.string.zalvonor_failAcknowledge_title),
                    context.getString(R.string.zalvonor_failAcknowledge_desc));
        }
    }

    @Override
    public void onSuccess(Void unused) {
        if (model.getAckButton() != null)
            model.getAckButton().updateVisibility();

        if (model.getContainer() != null)
            model.getContainer().smoothCloseMenu();
    }
}
