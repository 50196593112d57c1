package ui.widgets;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Superclass for all Airbnb Epoxy models used to help common operations
 */
public abstract class BaseEpoxyModel<T> extends EpoxyModel<T> {
}
