/*
 * Holds the popup_more_actions_menu views: a CardView root and the RecyclerView
 * more_actions_list_view inside it. inflate builds the tree and delegates to bind, which fails
 * fast with a NullPointerException if the list is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class MoreActionsMenuPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Non-null for the life of the binding, because bind refuses to construct one without it.
   */
  @NonNull
  public final RecyclerView moreActionsListView;

  private MoreActionsMenuPopupBinding(@NonNull CardView rootView,
      @NonNull RecyclerView moreActionsListView) {
    this.rootView = rootView;
    this.moreActionsListView = moreActionsListView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreActionsMenuPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreActionsMenuPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as from the one-argument overload, the root gets no parent-derived
    // layout params and is left unattached.
    View root = inflater.inflate(R.layout.popup_more_actions_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreActionsMenuPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.more_actions_list_view;
      RecyclerView moreActionsListView = ViewBindings.findChildViewById(rootView, id);
      if (moreActionsListView == null) {
        break missingId;
      }

      return new MoreActionsMenuPopupBinding((CardView) rootView, moreActionsListView);
    }
    // Reached only through a break, so id here is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
