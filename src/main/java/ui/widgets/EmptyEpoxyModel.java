/*
 * Epoxy model that fills a row with the epoxy_model_empty layout as a LoadingView and binds no
 * data.
 */
package ui.widgets;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadingView;

/**
 * Empty Epoxy model
 */
public class EmptyEpoxyModel extends BaseEpoxyModel<LoadingView> {
    @Override
    protected int getDefaultLayout() {
        return R.layout.epoxy_model_empty;
    }
}
