/*
 * Binds the five child views of a CommentView layout to its fields (date, username, comment text,
 * and the cancel and refresh ImageText controls), and unbind clears them again. The call order is
 * the same as in the BreachView binding: construct, then unbind at most once.
 */
package com.zallenia.zallenia.ui.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import viewbinding.ButterKnifeFinder;

import butterknife.Unbinder;

import com.zallenia.zallenia.R;

public class CommentView_ViewBinding implements Unbinder {
  private CommentView target;

  @UiThread
  public CommentView_ViewBinding(CommentView target, View source) {
    this.target = target;

    // The layout ids carry a comment_ prefix that the field names lack; the description string
    // uses the field name.
    target.date = ButterKnifeFinder.findRequiredViewAsType(source, R.id.comment_date, "field 'date'", TextView.class);
    target.username = ButterKnifeFinder.findRequiredViewAsType(source, R.id.comment_username, "field 'username'", TextView.class);
    target.comment = ButterKnifeFinder.findRequiredViewAsType(source, R.id.comment_comment, "field 'comment'", TextView.class);
    target.cancel = ButterKnifeFinder.findRequiredViewAsType(source, R.id.comment_cancel, "field 'cancel'", ImageText.class);
    target.refresh = ButterKnifeFinder.findRequiredViewAsType(source, R.id.comment_refresh, "field 'refresh'", ImageText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentView target = this.target;
    // A repeated unbind throws rather than nulling an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so this list must stay in step with it.
    target.date = null;
    target.username = null;
    target.comment = null;
    target.cancel = null;
    target.refresh = null;
  }
}
