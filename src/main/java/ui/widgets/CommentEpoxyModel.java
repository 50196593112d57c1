/*
 * Epoxy model that shows one comment in a CommentView and flags whether the username in the global
 * app state differs from the comment's author. It keeps the bound view from bind until unbind, so
 * setComment can redraw right away; otherwise a new comment shows on the next bind.
 */
package ui.widgets;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.BreachContext;
import com.zallenia.zallenia.models.json.comments.Comment;
import com.zallenia.zallenia.ui.views.CommentView;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.state.GlobalAppState;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Model for a breaches comment
 */
public class CommentEpoxyModel extends BaseEpoxyModel<CommentView> {

    /** The view/s */
    private CommentView view;

    /** The comment */
    private Comment comment;

    /**
     * Constructor
     * @param comment   the comment
     */
    public CommentEpoxyModel(@NotNull Comment comment, BreachContext breachContext) {
        this.comment = comment;
    }

    private void bindComment(CommentView view, Comment comment) {
        // Objects.equals treats two nulls as equal, so a comment with no username counts as the
        // user's own when the state has no username either.
        boolean byOtherUser = !Objects.equals(GlobalAppState.getInstance().copyState().username, comment.username);
        view.bind(comment, byOtherUser);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_comment;
    }

    @Override
    public void bind(@NonNull CommentView view) {
        super.bind(view);
        this.view = view;
        bindComment(view, comment);
    }

    @Override
    public void unbind(@NonNull CommentView view) {
        // Cleared so setComment stops drawing into a view this model no longer holds.
        this.view = null;
        super.unbind(view);
    }

    /**
     * Set the comment
     * @param comment   the comment
     */
    public void setComment(Comment comment) {
        try{
            // An equal comment skips rebinding; any exception raised here, including one from
            // binding, goes to AlertUtils.swallowException instead of propagating.
            if(!this.comment.equals(comment)) {
                this.comment = comment;
                CommentView localView = view;
                if (localView != null) {
                    bindComment(localView, comment);
                }
            }
        }catch (Exception e){
            AlertUtils.swallowException(e);
        }
    }
}
