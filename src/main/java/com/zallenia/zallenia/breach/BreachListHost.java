/*
 * Implements the cell actions of a breach list. A click opens a BreachHolder pager over the whole
 * list at the clicked breach, and a long click shows the devices recorded for that breach's model.
 * The acknowledge, read and pin toggles run their store or session calls on BackgroundExecutor and
 * refilter models and devices on success. Any exception thrown there becomes a MessageError passed
 * to the callback. Subclasses supply the current list, a FragmentManager and the Activity.
 */
package com.zallenia.zallenia.breach;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import errors.MessageError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;

import app.icons.LocationDetailsDialog;

import java.util.ArrayList;
import java.util.List;

import solriria.BreachModelRepository;
import solriria.BreachStore;

import ui.FilterCategory;

import app.ui.binding.BreachCellBinder;

import callbacks.ResultCallback;

import executors.BackgroundExecutor;

import threading.MainThread;

import app.logging.Logger;

/**
 * Handles the actions on the cells of a list of breaches.
 */
public abstract class BreachListHost implements BreachCellBinder.BreachCellActions {


    /**
     * Runs on the main thread and shows the model's breaches in a LocationDetailsDialog under a
     * fixed tag.
     */
    private void showDevicesDialog(ArrayList breaches) {
        LocationDetailsDialog.newInstance(
                breaches,
                null,
                0.0,
                0.0,
                R.string.dialog_title_devices_for_model
                ).show(getFragmentManager(), "device_model_breaches");
    }

    private void loadDevicesForModel(Context context, Breach breach) {
        ArrayList history = BreachModelRepository.getBreachesForModel(context, breach.model);
        // Runs on the executor thread. When the repository returns null, no dialog is shown.
        if (history == null) return;
        MainThread.post(() -> showDevicesDialog(history));
    }

    private void setPinnedState(boolean state, Breach breach, ResultCallback<Void> callback) {
        try {
            // The result reaches the caller through BreachActionCallback, which refilters on
            // success. Only exceptions thrown synchronously by this call are caught here.
            AppServices.getUserSession().setBreachesAcknowledged(state, new long[]{breach.breachId}, new BreachActionCallback(this, callback));
        } catch (Exception e) {
            Logger.wtf(e);
            callback.onError(new MessageError("internal error", e));
        }

    }

    private static void setAcknowledgedState(Breach breach, boolean state, ResultCallback<Void> callback) {
        try {
            // Writes through BreachStore.setPinned, then refilters. The callback is invoked on the
            // executor thread, not the main thread.
            BreachStore.setPinned(breach.breachId, state);
            AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
            callback.onSuccess(null);
        } catch (Exception e) {
            Logger.wtf(e);
            callback.onError(new MessageError("internal error", e));
        }
    }

    private static void setReadState(boolean state, Breach breach, ResultCallback<Void> callback) {
        try {
            // Writes the read flag for this breach id, then refilters. As above, the callback runs
            // on the executor thread.
            BreachStore.setReadAll(state, breach.breachId);
            AppServices.getUserSession().filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
            callback.onSuccess(null);
        } catch (Exception e) {
            Logger.wtf(e);
            callback.onError(new MessageError("internal error", e));
        }
    }

    @Override
    public boolean onLongClick(View view, @Nullable Breach breach) {
        Context context = view.getContext();
        // A null breach still consumes the long click but does nothing. The context is taken on
        // the calling thread before the background load starts.
        if (breach == null) return true;
        BackgroundExecutor.get().execute(() -> loadDevicesForModel(context, breach));
        return true;
    }

    @Override
    public void onClick(View view, @Nullable Breach breach) {
        List<Breach> list = getBreaches();
        long[] breachIds = new long[list.size()];
        float[] threatScores = new float[list.size()];
        int position = 0;
        // Builds parallel id and score arrays for the pager. For example, with ids [7, 9, 12] and
        // a click on 9, position is 1. Position stays 0 when the breach is null or not found, and
        // with duplicate ids the last match wins.
        for (int i = 0; i < list.size(); i++) {
            breachIds[i] = list.get(i).breachId;
            if (breach != null && breachIds[i] == breach.breachId) {
                position = i;
            }
            threatScores[i] = list.get(i).score;
        }

        Activity activity = getActivity();
        // Navigation happens only inside MainActivity. Anywhere else the click is ignored.
        if (!(activity instanceof MainActivity)) return;

        ((MainActivity) activity).navigateToFragmentAnimated(
                BreachHolder.create(breachIds, threatScores, position,
                BreachDetailsFragment.TitleDisplayType.MODEL_NAME), true);
    }

    @Override
    public void acknowledge(View view, boolean selected, @NonNull Breach breach, ResultCallback<Void> callback) {
        // The acknowledge toggle is routed to setPinnedState on the executor.
        BackgroundExecutor.get().execute(() -> setPinnedState(selected, breach, callback));
    }

    @Override
    public void markRead(View view, boolean selected, @NonNull Breach breach, ResultCallback<Void> callback) {
        // The read toggle is routed to setReadState on the executor.
        BackgroundExecutor.get().execute(() -> setReadState(selected, breach, callback));
    }

    @Override
    public void pin(View view, boolean selected, @NonNull Breach breach, ResultCallback<Void> callback) {
        // The pin toggle is routed to setAcknowledgedState on the executor.
        BackgroundExecutor.get().execute(() -> setAcknowledgedState(breach, selected, callback));
    }

    /**
     * Get the current list of breaches.
     */
    @AnyThread
    public abstract List<Breach> getBreaches();

    /**
     * Used to show the devices dialog from a long click on a single breach.
     *
     * @return raw FragmentManager.
     */
    public abstract FragmentManager getFragmentManager();

    public abstract Activity getActivity();
}
