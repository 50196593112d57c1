/*
 * Binds CommentsActivity's breach details, list, swipe layout and add-comment view to child views
 * of source. Because the target type is the abstract base, any subclass activity is bound through
 * it. unbind clears the four fields and throws if called a second time.
 */
package com.zallenia.zallenia.comments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AddCommentView;
import com.zallenia.zallenia.ui.views.BaseRecyclerView;
import com.zallenia.zallenia.ui.views.BreachView;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity target;

  @UiThread
  public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
    this.target = target;

    target.breachView = b.c_2.c(source, R.id.comment_breach_details, "field 'breachView'",
        BreachView.class);
    target.list = b.c_2.c(source, R.id.comment_list, "field 'list'",
        BaseRecyclerView.class);
    target.swipe = b.c_2.c(source, R.id.comment_swipe, "field 'swipe'",
        SwipeRefreshLayout.class);
    target.addCommentView = b.c_2.c(source, R.id.comment_add, "field 'addCommentView'",
        AddCommentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches a repeated call.
    this.target = null;

    target.breachView = null;
    target.list = null;
    target.swipe = null;
    target.addCommentView = null;
  }
}
