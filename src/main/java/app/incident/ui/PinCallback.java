/*
 * Handles the result of a pin toggle started from the cell's pin button. Both outcomes take the
 * button out of its progress state. A failure shows the pin error dialog when the model still has
 * an activity, and a success closes the swipe menu. The getters are read when the callback
 * arrives, so an unbound cell skips those steps.
 */
package app.incident.ui;

import android.content.Context;

import errors.ApiError;

import callbacks.ResultCallback;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;

class PinCallback implements ResultCallback<Void> {
    final IncidentSwipeModel model;
    final Context context;

    PinCallback(IncidentSwipeModel swipeModel, Context moreContext) {

        model = swipeModel;
        context = moreContext;
    }

    @Override
    public void onError(ApiError error) {
        if (model.getPinButton() != null)
            model.getPinButton().updateVisibility();

        if (model.activity != null) {
            AlertUtils.showErrorDialogSimple(model.activity,
                    context.getString(R.string.zalvonor_failPinIncident_title),
                    context.getString(R.string.zalvonor_failPinIncident_desc));
        }
    }

    @Override
    public void onSuccess(Void unused) {
        if (model.getPinButton() != null)
            model.getPinButton().updateVisibility();

        if (model.getContainer() != null)
            model.getContainer().smoothCloseMenu();
    }
}
