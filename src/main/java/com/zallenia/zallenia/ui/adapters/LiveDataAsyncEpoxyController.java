/*
 * Turns a source DataState of T into Epoxy models on a background thread and publishes them into
 * its own currentData. The base controller observes currentData through getData and calls setData,
 * after which buildDataModels simply adds the prebuilt models in order. listenForUpdates starts
 * both subscriptions.
 */
package com.zallenia.zallenia.ui.adapters;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyModel;

import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * An {@link LiveDataEpoxyController} which builds its models on a background thread
 * and fully replaces its models after each update.
 */
public abstract class LiveDataAsyncEpoxyController<T> extends LiveDataEpoxyController<EpoxyModel<?>> {

    /**
     * Starts with no items, hasMore true and isEmpty false, so before the first build the base
     * controller shows only the load-more spinner.
     */
    ObservableData<DataState<EpoxyModel<?>>> currentData = new ObservableData<>(
        new DataState<>(new ArrayList<>(), true, false),
        true
    );

    public LiveDataAsyncEpoxyController(boolean addFooter) {
        super(addFooter);
    }

    @Override
    protected void buildDataModels(List<EpoxyModel<?>> items, boolean moreDataAvailable, boolean itemsAreEmpty) {
        for (EpoxyModel<?> item : items) {
            item.addTo(this);
        }
    }

    @Override
    public void listenForUpdates(LifecycleOwner lifecycleOwner) {
        // The base controller subscribes to currentData here, before any source update can start a
        // background build.
        super.listenForUpdates(lifecycleOwner);
        getActualData().addObserverWithLifecycle(
            lifecycleOwner,
            actualData -> BackgroundExecutor.get().execute(() -> {
                try {
                    // A failure while building is logged with Logger.wtf and that update is
                    // dropped, so the previous models stay on screen.
                    List<EpoxyModel<?>> epoxyModels = buildEpoxyDataModelsAsync(actualData.items, actualData.hasMore, actualData.isEmpty);
                    currentData.setValue(new DataState<>(epoxyModels, actualData.hasMore, actualData.isEmpty));
                } catch (Exception e) {
                    Logger.wtf(e);
                }
            })
        );
    }

    @WorkerThread
    protected abstract List<EpoxyModel<?>> buildEpoxyDataModelsAsync(List<T> actualData, boolean moreDataAvailable, boolean itemsAreEmpty);

    protected abstract ObservableValue<DataState<T>> getActualData();

    @NotNull
    @Override
    protected ObservableValue<DataState<EpoxyModel<?>>> getData() {
        return currentData;
    }
}
