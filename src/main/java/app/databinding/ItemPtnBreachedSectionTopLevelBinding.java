/*
 * Binds the top-level row of a breached section: a LinearLayout root holding a title text view and
 * an alert cell. inflate inflates without attaching, optionally adds the root to parent, and
 * always delegates to bind. bind finds the title and then the cell by id, stopping at the first
 * miss with a NullPointerException that names it. It then casts the root to LinearLayout and
 * builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;

public final class ItemPtnBreachedSectionTopLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView breachedTypeTitle;

  @NonNull
  public final AlertCell topLevelCell;

  private ItemPtnBreachedSectionTopLevelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView breachedTypeTitle, @NonNull AlertCell topLevelCell) {
    this.rootView = rootView;
    this.breachedTypeTitle = breachedTypeTitle;
    this.topLevelCell = topLevelCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPtnBreachedSectionTopLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPtnBreachedSectionTopLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ptn_breached_section_top_level, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPtnBreachedSectionTopLevelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      // The title is looked up first, so if both views are missing the message names
      // breached_type_title.
      id = R.id.breached_type_title;
      TextView breachedTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (breachedTypeTitle == null) {
        break missingId;
      }

      id = R.id.top_level_cell;
      AlertCell topLevelCell = ViewBindings.findChildViewById(rootView, id);
      if (topLevelCell == null) {
        break missingId;
      }

      // The cast needs the layout's root to stay a LinearLayout. Another type throws a
      // ClassCastException after both lookups succeed.
      return new ItemPtnBreachedSectionTopLevelBinding((LinearLayout) rootView, breachedTypeTitle,
          topLevelCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
