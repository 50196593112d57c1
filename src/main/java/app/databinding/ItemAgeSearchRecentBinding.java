/*
 * Binds a recent-search row: a ConstraintLayout root holding a divider, an icon text view and a
 * text view for the recent entry. inflate creates the row detached unless asked to attach it, then
 * calls bind. bind finds the three children in order and casts the root only after all are
 * present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class ItemAgeSearchRecentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view class carrying the divider id satisfies this field.
   */
  @NonNull
  public final View divider;

  /**
   * Filled from the view with id tv_icon, so the field name and the layout id differ.
   */
  @NonNull
  public final CustomTypefaceTextView icon;

  /**
   * Filled from the view with id tv_recent.
   */
  @NonNull
  public final TextView recent;

  private ItemAgeSearchRecentBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull CustomTypefaceTextView icon, @NonNull TextView recent) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.recent = recent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgeSearchRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgeSearchRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row's own root. The parent, when given, still
    // supplies the layout parameters.
    View root = inflater.inflate(R.layout.item_age_search_recent, parent, false);
    // When attaching, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgeSearchRecentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run divider, tv_icon, tv_recent. If tv_icon and tv_recent are both missing, only
    // tv_icon is named in the error.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_icon;
      CustomTypefaceTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_recent;
      TextView recent = ViewBindings.findChildViewById(rootView, id);
      if (recent == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, but only after all three
      // children were found.
      return new ItemAgeSearchRecentBinding((ConstraintLayout) rootView, divider, icon, recent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
