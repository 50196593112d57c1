/*
 * Loads the events of one parent breach on a background thread and turns them into list rows.
 * loadBreachData posts an interim state first. A background task then queries by parent id, builds
 * a BreachDetail for each row, posts the finished DataState to a LiveData and, if asked, reports
 * completion on the main thread. The base controller reads that state through getData and calls
 * buildDataModels, which adds one event model per item plus a footer spacer.
 */
package com.zallenia.zallenia.breach;

import callbacks.ResultCallback;
import errors.MessageError;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.cyrolia.ConnectorType;
import app.incident.ui.IncidentBreakModel;
import app.logging.Logger;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.ui.adapters.LiveDataEpoxyController;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.List;

import executors.BackgroundExecutor;
import threading.MainThread;

import org.jetbrains.annotations.NotNull;

public class BreachDetailsEpoxyController
        extends LiveDataEpoxyController<BreachDetail> {
    public interface BreachSelectionListener {
        void onBreachSelected(long breachId);
    }

    /**
     * Starts with an empty list, so getValue below is never null before the first load. Both
     * writes use postValue, so updates may come from any thread.
     */
    private final MutableLiveData<DataState<BreachDetail>> data =
            new MutableLiveData<>(new DataState<>(new ArrayList<>(), false, false));
    private final ObservableValue<DataState<BreachDetail>> dataView = ObservableValue.fromLiveData(data);
    private final BreachSelectionListener popupListener;

    public BreachDetailsEpoxyController(BreachSelectionListener listener) {
        super(false);
        this.popupListener = listener;
    }

    public void loadBreachData(Context context, long mostRecentInstanceId, @Nullable ResultCallback<Void> completionCallback) {
        // Posts a flagged copy of the current state before the query runs.
        data.postValue(data.getValue().copyWithEmptyFlag());
        executeToLoadData(context, mostRecentInstanceId, completionCallback);
    }

    private void executeToLoadData(Context context, long parentBreach, @Nullable ResultCallback<Void> completionCallback) {
        BackgroundExecutor.get().execute(() -> {
            Cursor cursor = BreachDetailsFormatter.queryEventsByPbid(parentBreach);
            // A null cursor ends the load. The error goes to the callback on this background
            // thread, and the posted state stays as it was.
            if(cursor == null) {
                if(completionCallback != null) {
                    completionCallback.onError(new MessageError("Null cursor"));
                }
                return;
            }
            List<BreachDetail> details = new ArrayList<>();
            while(cursor.moveToNext()) {
                // Each row is parsed on its own, so a missing column or a display that fails to
                // build drops only that row, after logging.
                try {
                    long breachId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String actionType = cursor.getString(cursor.getColumnIndexOrThrow("action_type"));
                    BreachDisplay display = BreachDetailsFormatter.buildEventDisplay(context, breachId, actionType);
                    long maxTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                    BreachDetail breach = new BreachDetail(breachId, actionType, display, maxTimestamp, parentBreach);
                    details.add(breach);
                } catch(Exception e) {
                    Logger.verbose("Failed to parse breach event");
                }
            }
            cursor.close();
            // The list keeps cursor order; nothing here sorts it.
            DataState<BreachDetail> sorted = new DataState<>(details, false, false);

            if (!AppServices.getUserSession().getConnectorType().equals(ConnectorType.DEMO)) {
                sorted = sorted.copyWithEmptyFlag();
            }
            data.postValue(sorted);
            if(completionCallback != null) {
                Runnable callback = () -> completionCallback.onSuccess(null);
                // Success is reported on the main thread 50 ms later, behind the value that
                // postValue has already queued there.
                MainThread.postDelayed(callback, 50L);
            }
        });
    }

    @Override
    protected void buildDataModels(List<BreachDetail> dataItems, boolean hasNext, boolean isEmpty) {
        for(BreachDetail item : dataItems) {
            // Each row's Epoxy id is its event id, which Epoxy uses to match models between
            // builds, so ids should be unique within one load.
            BreachEventModel model =
                    new BreachEventGeneratedModel(item.getBreachEventId(), item.getTimestamp(), item.getBreachEventId(),
                            item.getActionType(), item.getData())
                            .id(item.getBreachEventId());
            if(popupListener != null) {
                model.setClickListener((v) -> this.popupListener.onBreachSelected(item.getBreachEventId()));
            }

            model.addTo(this);
        }

        // The footer spacer height is the dimension in pixels divided by the display density, that
        // is, in dp: a 168 px value at density 3.0 gives 56.
        new IncidentBreakModel(
                AppServices.getUserSession().getContext().getResources().getDimensionPixelSize(R.dimen.footer_height_when_overlap_with_tab_indicator) /
                        AppServices.getUserSession().getContext().getResources().getDisplayMetrics().density,
                false,
                R.color.transparent)
                .id("footer")
                .addTo(this);
    }

    @Override
    @NotNull
    protected ObservableValue<DataState<BreachDetail>> getData() {
        return dataView;
    }
}
