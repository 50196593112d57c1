/*
 * Binds the incident_event_swipe_list_cell layout: a SwipeHorizontalMenuLayout holding an
 * IncidentEventCell as content and a right-hand menu described by its own nested binding. bind
 * finds the content cell, then the menu view, and hands that menu view to
 * GenericListCellRightBinding.bind. Finally it reuses the root as the swipe layout. Only the two
 * child lookups here report a missing id, and a failure inside the nested bind surfaces from that
 * call.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.swipe.SwipeHorizontalMenuLayout;
import com.zallenia.zallenia.ui.views.IncidentEventCell;

public final class IncidentEventSwipeListCellBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout rootView;

  @NonNull
  public final IncidentEventCell contentView;

  /**
   * This field is a binding, not a view: it wraps the menu subtree, and that subtree's own
   * children are reached through it.
   */
  @NonNull
  public final GenericListCellRightBinding menuViewRight;

  /**
   * Always the same object as rootView, exposed under its own name for callers that need the swipe
   * layout.
   */
  @NonNull
  public final SwipeHorizontalMenuLayout swipeLayout;

  private IncidentEventSwipeListCellBinding(@NonNull SwipeHorizontalMenuLayout rootView,
      @NonNull IncidentEventCell contentView, @NonNull GenericListCellRightBinding menuViewRight,
      @NonNull SwipeHorizontalMenuLayout swipeLayout) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.menuViewRight = menuViewRight;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentEventSwipeListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncidentEventSwipeListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.incident_event_swipe_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentEventSwipeListCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.smContentView;
      IncidentEventCell contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.smMenuViewRight;
      View menuViewRight = ViewBindings.findChildViewById(rootView, id);
      if (menuViewRight == null) {
        break missingId;
      }
      // Runs only after the menu view was found, so the nested bind always receives a non-null
      // view. Any exception it throws propagates out of this bind.
      GenericListCellRightBinding binding_menuViewRight = GenericListCellRightBinding.bind(menuViewRight);

      // Not looked up by id, because the root itself is the swipe layout. A root of another type
      // fails this cast with ClassCastException.
      SwipeHorizontalMenuLayout swipeLayout = (SwipeHorizontalMenuLayout) rootView;

      return new IncidentEventSwipeListCellBinding((SwipeHorizontalMenuLayout) rootView,
          contentView, binding_menuViewRight, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
