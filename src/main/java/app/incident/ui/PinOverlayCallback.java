/*
 * Handles the result of a pin change started from the more-actions menu, which may have opened an
 * animated overlay. Both outcomes end the pin button's progress, and a success also closes the
 * swipe menu. When an overlay was shown, it is told which outcome occurred.
 */
package app.incident.ui;

import errors.ApiError;

import callbacks.ResultCallback;

import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;

class PinOverlayCallback implements ResultCallback<Void> {
    final IncidentSwipeModel model;
    final AnimatedOverlayDialog.OverlayCallback overlay;

    PinOverlayCallback(IncidentSwipeModel swipeModel, AnimatedOverlayDialog.OverlayCallback inOverlay) {

        model = swipeModel;
        overlay = inOverlay;
    }

    @Override
    public void onError(ApiError error) {
        if (model.getPinButton() != null)
            model.getPinButton().updateVisibility();

        // The overlay is null when the model had no activity at request time, so only the button
        // is reset.
        if (overlay != null)
            overlay.onError();
    }

    @Override
    public void onSuccess(Void unused) {
        if (model.getPinButton() != null)
            model.getPinButton().updateVisibility();

        if (model.getContainer() != null)
            model.getContainer().smoothCloseMenu();

        // The overlay is notified last, after the button and menu have been updated.
        if (overlay != null)
            overlay.onSuccess();
    }
}
