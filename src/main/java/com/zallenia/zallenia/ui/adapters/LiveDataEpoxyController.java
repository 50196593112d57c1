package com.zallenia.zallenia.ui.adapters;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An Epoxy controller that updates itself whenever the data provided by {@link #getData()} changes,
 * by calling {@link BaseEpoxyController#setData(Object, Object, Object)} with the new state.
 * <br>
 * <br>
 * Subclasses implement {@link BaseEpoxyController#buildDataModels(List, boolean, boolean)}
 * to build the data models which are then displayed.
 */
public abstract class LiveDataEpoxyController<T> extends BaseEpoxyController<T> implements Observer<LiveDataEpoxyController.DataState<T>> {

    public LiveDataEpoxyController(boolean addFooter) {
        super(addFooter);
    }

    /**
     * Immutable snapshot passed to setData: the items list, whether more can load, and the empty
     * flag.
     */
    public static class DataState<T> {
        public final List<T> items;
        public final boolean hasMore;
        public final boolean isEmpty;

        public DataState(List<T> items, boolean hasMore, boolean isEmpty) {
            this.items = items;
            this.hasMore = hasMore;
            this.isEmpty = isEmpty;
        }

        /**
         * Recomputes isEmpty from items. items must not be null.
         */
        public DataState<T> copyWithEmptyFlag() {
            return new DataState<>(items, hasMore, this.items.isEmpty());
        }
    }


    /**
     * Every new state triggers a full model rebuild through setData.
     */
    @Override
    public void onChanged(DataState<T> tDataState) {
        setData(
            tDataState.items,
            tDataState.hasMore,
            tDataState.isEmpty
        );
    }


    @NotNull
    protected abstract ObservableValue<DataState<T>> getData();

    /**
     * Subscribes this controller to the data provided by {@link #getData()}
     * for the lifetime of the given owner.
     */
    public void listenForUpdates(LifecycleOwner lifecycleOwner) {
        // The observer is tied to the owner's lifecycle. Calling this twice with the same data
        // registers this controller twice.
        getData().addObserverWithLifecycle(lifecycleOwner, this);
    }
}
