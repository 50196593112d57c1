/*
 * Epoxy list model for items that hold a SimpleTriggeredAction, always tied to the IRIS connector.
 * Binding hands the connector, this model as the swipe delegate and the item to the cell.
 */
package com.zallenia.zallenia.antigenas;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.antigenas.actions.SimpleTriggeredAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;

import app.cyrolia.ConnectorType;

/**
 *
 * SolririaEvent for IRIS events
 */
@EpoxyModelClass
public class IrisSolririaEventModel extends SolririaEventModel<SimpleTriggeredAction> {
    public IrisSolririaEventModel(Activity activity, @NonNull SolririaItem<SimpleTriggeredAction> item, boolean inline, boolean readOnly) {
        super(activity, item, ConnectorType.IRIS, inline, readOnly);
    }

    @Override
    public void bind(@NonNull SolririaEventCell view) {
        // super.bind runs first so the base model stores the cell and sets its icon transition
        // name before the cell's own bind.
        super.bind(view);
        view.bind(source, this, item);
    }
}
