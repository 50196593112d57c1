/*
 * Epoxy list model for items that hold a ServiceAction, always tied to the IRIS connector. Binding
 * runs the base model's bind first, then passes the connector, this model as the swipe delegate
 * and the item to the cell.
 */
package com.zallenia.zallenia.antigenas;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.antigenas.actions.ServiceAction;
import com.zallenia.zallenia.main.solriria.SolririaItem;

import app.cyrolia.ConnectorType;

/**
 *
 * SolririaEvent for IRIS service events
 */
@EpoxyModelClass
public class IrisEventSolririaModel extends SolririaEventModel<ServiceAction> {
    public IrisEventSolririaModel(Activity activity, @NonNull SolririaItem<ServiceAction> item, boolean inline, boolean readOnly) {
        // The connector type is fixed here, so callers cannot choose a different one.
        super(activity, item, ConnectorType.IRIS, inline, readOnly);

    }

    @Override
    public void bind(@NonNull SolririaEventCell view) {
        super.bind(view);
        view.bind(source, this, item);
    }

}
