/*
 * Reports the result of deleting an investigation, with both outcomes posted to the main thread.
 * An error is logged and marks the overlay failed. A success marks the overlay done, pops the
 * detail page if its fragment is still active, then refreshes IncidentsViewModel through the
 * activity.
 */
package app.zalvonor;

import android.app.Activity;

import androidx.lifecycle.ViewModelStoreOwner;

import callbacks.ResultCallback;

import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;

import errors.ApiError;

import app.logging.Logger;

import threading.MainThread;

import org.jetbrains.annotations.NotNull;

class DeleteInvestigationCallback implements ResultCallback<Void> {

    final private InvestigationDetailFragment fragment;

    final private AnimatedOverlayDialog.OverlayCallback overlay;

    final private Activity activity;

    /**
     * The activity was captured when the delete began, so it may be gone by now. The null,
     * destroyed and ViewModelStoreOwner checks skip the refresh rather than use a dead activity.
     */
    private void dismissAndNavigate(AnimatedOverlayDialog.OverlayCallback overlay, Activity activity) {
        overlay.onSuccess();

        if (fragment.isActive()) {
            fragment.getParentFragmentManager().popBackStackImmediate();
        }

        if (activity != null && !activity.isDestroyed() && activity instanceof ViewModelStoreOwner) {
            IncidentsViewModel model = IncidentsViewModel.obtain((ViewModelStoreOwner) activity);
            model.refresh(activity);
        }
    }

    @Override
    public void onError(@NotNull ApiError error) {
        Logger.verbose(error.getMessage());
        MainThread.post(() -> reportError(overlay));
    }

    DeleteInvestigationCallback(InvestigationDetailFragment fragment, AnimatedOverlayDialog.OverlayCallback overlay, Activity activity) {
        this.fragment = fragment;
        this.overlay = overlay;
        this.activity = activity;
    }

    private static void reportError(AnimatedOverlayDialog.OverlayCallback overlay) {
        overlay.onError();
    }

    @Override
    public void onSuccess(Void payload) {
        MainThread.post(() -> dismissAndNavigate(overlay, activity));
    }
}
