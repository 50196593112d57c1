package com.zallenia.zallenia.ui.adapters;

import com.airbnb.epoxy.Typed3EpoxyController;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;

import ui.widgets.EmptyEpoxyModel;
import ui.widgets.LoadingEpoxyModel;
import app.incident.ui.IncidentBreakModel;
import app.ui.fragments.SpaceViews;

import java.util.List;

/**
 * An Epoxy controller, which allows subclasses to display a list of items
 * of generic type, with pagination and a pull-to-refresh indicator.
 */
public abstract class BaseEpoxyController<T> extends Typed3EpoxyController<List<T>, Boolean, Boolean> {

    /**
     * Added first on every build, so it always sits above the data models.
     */
    private final EmptyEpoxyModel emptyModel;
    private final LoadingEpoxyModel refreshingModel;

    private final LoadingEpoxyModel loadingMoreModel;
    /**
     * Only ever set to true; a later empty load does not clear it.
     */
    private boolean nonEmptyDataHasBeenLoadedAtLeastOnce = false;
    private boolean addFooter;

    /**
     * When addFooter is true, a spacer is added after all other models on every build.
     */
    public BaseEpoxyController(boolean addFooter) {
        emptyModel = new EmptyEpoxyModel();
        refreshingModel = new LoadingEpoxyModel();
        loadingMoreModel = new LoadingEpoxyModel();
        this.addFooter = addFooter;
    }

    /**
     * Called by Epoxy with the three values passed to setData. items must not be null, and a null
     * Boolean would fail when unboxed for buildDataModels.
     */
    @Override
    protected void buildModels(List<T> items, Boolean moreDataAvailable, Boolean itemsAreEmpty) {

        if (items.size() > 0) {
            nonEmptyDataHasBeenLoadedAtLeastOnce = true;
        }

        /*
         * An empty model is always added at the top of the list.
         */
        emptyModel
            .id("emptyModelAtTop")
            .addTo(this);

        /*
         * Refreshing spinner: shown while itemsAreEmpty is true.
         */
        refreshingModel
            .id("refreshingIndicator")
            .addIf(itemsAreEmpty, this);


        // Subclass models go between the top indicators and the load-more spinner. Their ids must
        // not clash with the fixed ids used here.
        int modelCountBeforeData = getModelCountBuiltSoFar();
        buildDataModels(items, moreDataAvailable, itemsAreEmpty);

        /*
         * Load-more spinner: shown at the end of the list while more data is available,
         * unless no models were built so far and itemsAreEmpty is true.
         */

        int modelCountBuiltSoFar = getModelCountBuiltSoFar() - modelCountBeforeData;
        loadingMoreModel
                .id("loadingMoreIndicator")
                .addIf(
                        moreDataAvailable && (modelCountBuiltSoFar > 0 || !itemsAreEmpty),
                        this
                );

        // The footer height is read from the user session on each build, so a size change shows on
        // the next setData.
        if (addFooter) {
            new IncidentBreakModel(SpaceViews.getDefaultHeight(AppServices.getUserSession().getContext()), false, R.color.transparent)
                    .id("footer")
                    .addTo(this);
        }
    }

    protected abstract void buildDataModels(List<T> items, boolean moreDataAvailable, boolean itemsAreEmpty);

    public boolean isNonEmptyDataHasBeenLoadedAtLeastOnce() {
        return nonEmptyDataHasBeenLoadedAtLeastOnce;
    }

}
