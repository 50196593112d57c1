/*
 * Holds the single AlertCell child of the breach_event_list_item_cell layout together with its
 * LinearLayout root. inflate creates the root and hands it to bind, and bind can also be called on
 * a view the caller inflated itself. If the detailsCell child is absent, binding fails with a
 * NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

public final class BreachEventListItemCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlertCell detailsCell;

  private BreachEventListItemCellBinding(@NonNull LinearLayout rootView,
      @NonNull AlertCell detailsCell) {
    this.rootView = rootView;
    this.detailsCell = detailsCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreachEventListItemCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreachEventListItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.breach_event_list_item_cell, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and it dereferences parent, so that combination
      // requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreachEventListItemCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.detailsCell;
      AlertCell detailsCell = ViewBindings.findChildViewById(rootView, id);
      if (detailsCell == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout. Any other root type throws
      // ClassCastException even though the child lookup has already succeeded.
      return new BreachEventListItemCellBinding((LinearLayout) rootView, detailsCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
