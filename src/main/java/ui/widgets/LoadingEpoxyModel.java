/*
 * Epoxy model that shows the view_model_loading layout as a LoadingView row, with nothing to bind.
 */
package ui.widgets;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadingView;

/**
 * Loading Epoxy model
 */
public class LoadingEpoxyModel extends BaseEpoxyModel<LoadingView> {
    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_loading;
    }
}
