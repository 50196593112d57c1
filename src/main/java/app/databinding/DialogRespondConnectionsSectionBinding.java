/*
 * Wraps the connections-section layout, whose root view is a
 * DialogRespondInhibitorConnectionsView, so callers get that view with its type. Both inflate
 * overloads inflate the layout detached, add it to the parent when asked, and pass the root to
 * bind, which casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.respond.DialogRespondInhibitorConnectionsView;

public final class DialogRespondConnectionsSectionBinding implements ViewBinding {
  @NonNull
  private final DialogRespondInhibitorConnectionsView rootView;

  private DialogRespondConnectionsSectionBinding(
      @NonNull DialogRespondInhibitorConnectionsView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DialogRespondInhibitorConnectionsView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRespondConnectionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRespondConnectionsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.dialog_respond_connections_section, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRespondConnectionsSectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view passed in is not a
    // DialogRespondInhibitorConnectionsView.
    return new DialogRespondConnectionsSectionBinding((DialogRespondInhibitorConnectionsView) rootView
        );
  }
}
