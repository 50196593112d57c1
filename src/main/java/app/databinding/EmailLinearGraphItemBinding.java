/*
 * Binds layout item_pager_email_linear_graph, whose RelativeLayout root must contain exactly one
 * required child, an EmailActivityGraphView with id email_graph. inflate builds the tree and calls
 * bind, and bind either returns a binding holding the root and the graph view or throws a
 * NullPointerException that names the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailActivityGraphView;

public final class EmailLinearGraphItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmailActivityGraphView emailGraph;

  private EmailLinearGraphItemBinding(@NonNull RelativeLayout rootView,
      @NonNull EmailActivityGraphView emailGraph) {
    this.rootView = rootView;
    this.emailGraph = emailGraph;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailLinearGraphItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form has no parent, so the root gets no parent-derived LayoutParams and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailLinearGraphItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when attachToParent is true.
    // That case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pager_email_linear_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailLinearGraphItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.email_graph;
      // The view is searched for below rootView, and a view of another class under this id fails
      // at this assignment with ClassCastException.
      EmailActivityGraphView emailGraph = ViewBindings.findChildViewById(rootView, id);
      if (emailGraph == null) {
        break missingId;
      }

      // Only reached once the graph view is found. The root must itself be a RelativeLayout for
      // the cast to succeed.
      return new EmailLinearGraphItemBinding((RelativeLayout) rootView, emailGraph);
    }
    // The id still holds R.id.email_graph, the only id checked, so that is the name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
