package adapters;

import com.airbnb.epoxy.EpoxyModel;
import com.zallenia.zallenia.breach.BreachContext;
import com.zallenia.zallenia.models.json.comments.Comment;
import com.zallenia.zallenia.ui.adapters.LoadingFooterAdapter;

import java.util.List;

import ui.widgets.CommentEpoxyModel;

/**
 * Comment list of a breach or an incident: one CommentEpoxyModel per comment, oldest first, with
 * the loading footer of LoadingFooterAdapter kept after them while a fetch runs.
 */
public class ObservableListener extends LoadingFooterAdapter {
    private final BreachContext context;

    public ObservableListener(BreachContext context) {
        this.context = context;
    }

    /**
     * Replaces the shown comments. A null list shows none.
     */
    public void setItems(List<? extends Comment> comments) {
        boolean loading = loadingShown;
        hideLoading();
        removeAllModels();
        if (comments != null) {
            for (Comment comment : comments) {
                EpoxyModel<?> model = new CommentEpoxyModel(comment, context).id(models.size());
                models.add(model);
            }
        }
        if (loading) {
            showLoading();
        }
        notifyDataSetChanged();
    }
}
