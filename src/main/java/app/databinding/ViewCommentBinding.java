/*
 * Binds a comment view's four children: the comment text, its container, a date and a username.
 * inflate adds the layout's views directly into the given parent and binds that parent, so the
 * parent itself becomes the root returned by getRoot. bind can also be used on any view that
 * already contains these four ids. No root cast is made, which is why the root is held as a plain
 * View.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class ViewCommentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView commentComment;

  @NonNull
  public final ConstraintLayout commentContainer;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final TextView commentUsername;

  private ViewCommentBinding(@NonNull View rootView, @NonNull TextView commentComment,
      @NonNull ConstraintLayout commentContainer, @NonNull TextView commentDate,
      @NonNull TextView commentUsername) {
    this.rootView = rootView;
    this.commentComment = commentComment;
    this.commentContainer = commentContainer;
    this.commentDate = commentDate;
    this.commentUsername = commentUsername;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The non-null annotation is not enforced at runtime, so this check gives an explicit
    // exception naming the parameter. Without a parent the layout's views would have no root to be
    // added to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent. The result is not used because bind
    // searches parent directly.
    inflater.inflate(R.layout.view_comment, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCommentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run comment_comment, comment_container, comment_date, comment_username. The first
    // one that returns null ends the block with id still holding its value.
    missingId: {
      id = R.id.comment_comment;
      TextView commentComment = ViewBindings.findChildViewById(rootView, id);
      if (commentComment == null) {
        break missingId;
      }

      id = R.id.comment_container;
      ConstraintLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      // If the container is present but the date is missing, id is R.id.comment_date when the
      // error is raised, and the message names comment_date.
      id = R.id.comment_date;
      TextView commentDate = ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }

      id = R.id.comment_username;
      TextView commentUsername = ViewBindings.findChildViewById(rootView, id);
      if (commentUsername == null) {
        break missingId;
      }

      // Reached only when all four children were found. rootView is stored as given, with no cast,
      // so any view type can serve as root.
      return new ViewCommentBinding(rootView, commentComment, commentContainer, commentDate,
          commentUsername);
    }
    // The error path resolves id to its full resource name, so the message identifies which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
