/*
 * Binds layout solriria_list_item_cell, a LinearLayout root that must contain one SolririaCell
 * with id solririaCell. inflate creates the tree and calls bind, which looks that view up below
 * the root and either returns a binding holding both views or throws a NullPointerException naming
 * the id.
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
import com.zallenia.zallenia.ui.views.SolririaCell;

public final class SolririaListItemCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SolririaCell solririaCell;

  private SolririaListItemCellBinding(@NonNull LinearLayout rootView,
      @NonNull SolririaCell solririaCell) {
    this.rootView = rootView;
    this.solririaCell = solririaCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolririaListItemCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no LayoutParams are derived for the root and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolririaListItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through the addView below, when attachToParent is true. That
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.solriria_list_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolririaListItemCellBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.solririaCell;
      // The only lookup. A view under this id of another class throws ClassCastException here,
      // while an absent view leads to the exception below.
      SolririaCell solririaCell = ViewBindings.findChildViewById(rootView, id);
      if (solririaCell == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws before the binding is built.
      return new SolririaListItemCellBinding((LinearLayout) rootView, solririaCell);
    }
    // Only solririaCell can be missing, so this always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
