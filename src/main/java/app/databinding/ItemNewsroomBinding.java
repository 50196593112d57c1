/*
 * Holds a typed reference to the one required view, an AlertCell, in the item_newsroom layout.
 * Inflate loads the layout and passes its root to bind. Bind either wraps the FrameLayout root and
 * the found cell or throws a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

/**
 * View binding for the item_newsroom layout.
 */
public final class ItemNewsroomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlertCell alertCell;

  private ItemNewsroomBinding(@NonNull FrameLayout rootView, @NonNull AlertCell alertCell) {
    this.rootView = rootView;
    this.alertCell = alertCell;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_newsroom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsroomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With a single required view, the only way out of this block without returning is alert_cell
    // being absent.
    missingId: {
      AlertCell alertCell = ViewBindings.findChildViewById(rootView, R.id.alert_cell);
      if (alertCell == null) {
        id = R.id.alert_cell;
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemNewsroomBinding((FrameLayout) rootView, alertCell);
    }
    // Reached only when alert_cell was not found, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
