/*
 * Binds the top-level row of an incident event section: a LinearLayout root holding a title text
 * view above an IncidentEventCell. inflate creates the row, adding it to a parent only when
 * requested, and passes the inflated root to bind. bind requires both children and then casts the
 * root to LinearLayout.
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
import com.zallenia.zallenia.ui.views.IncidentEventCell;

public final class ItemPtnIncidentEventSectionTopLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view with id breached_type_title.
   */
  @NonNull
  public final TextView breachedTypeTitle;

  /**
   * Filled from the view with id top_level_cell. Its type is the project's own cell view, so the
   * layout must declare that class under this id.
   */
  @NonNull
  public final IncidentEventCell topLevelCell;

  private ItemPtnIncidentEventSectionTopLevelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView breachedTypeTitle, @NonNull IncidentEventCell topLevelCell) {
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
  public static ItemPtnIncidentEventSectionTopLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row. List adapters usually need the three-argument form with a parent so
    // the row receives proper layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPtnIncidentEventSectionTopLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so that root is the row itself. Attaching, when wanted, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.item_ptn_incident_event_section_top_level, parent, false);
    // With attachToParent true and parent null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPtnIncidentEventSectionTopLevelBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The title is checked first, so if both children are missing the error names
    // breached_type_title.
    missingId: {
      id = R.id.breached_type_title;
      TextView breachedTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (breachedTypeTitle == null) {
        break missingId;
      }

      id = R.id.top_level_cell;
      IncidentEventCell topLevelCell = ViewBindings.findChildViewById(rootView, id);
      if (topLevelCell == null) {
        break missingId;
      }

      // The cast to LinearLayout can throw ClassCastException if bind is given a root of another
      // type.
      return new ItemPtnIncidentEventSectionTopLevelBinding((LinearLayout) rootView,
          breachedTypeTitle, topLevelCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
