/*
 * Connects a CommentsFragment to its layout. The constructor finds the four required views by id
 * and stores them in the fragment's fields. unbind sets those fields back to null and forgets the
 * fragment.
 */
package com.zallenia.zallenia.comments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AddCommentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;

public class CommentsFragment_ViewBinding implements Unbinder {
  private CommentsFragment target;

  @UiThread
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'list'", BaseRecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.comment_swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.addCommentView = Utils.findRequiredViewAsType(source, R.id.comment_add, "field 'addCommentView'", AddCommentView.class);
    target.noCommentsYetView = Utils.findRequiredView(source, R.id.no_comments_yet_view, "field 'noCommentsYetView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.swipe = null;
    target.addCommentView = null;
    target.noCommentsYetView = null;
  }
}
