/*
 * Inflates the item_filter_hidden_section layout and keeps typed references to four of its child
 * views plus the LinearLayout root. Both inflate overloads end in bind. bind looks each required
 * child up by id in a fixed order, then either builds the immutable holder or throws, naming the
 * first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class FilterHiddenSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout buttonReveal;

  @NonNull
  public final ImageView chevronDown;

  @NonNull
  public final LinearLayout collapsableSection;

  @NonNull
  public final TextView currentVal;

  /**
   * Private, so every instance comes from bind, which supplies each argument only after its lookup
   * returned non-null.
   */
  private FilterHiddenSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout buttonReveal, @NonNull ImageView chevronDown,
      @NonNull LinearLayout collapsableSection, @NonNull TextView currentVal) {
    this.rootView = rootView;
    this.buttonReveal = buttonReveal;
    this.chevronDown = chevronDown;
    this.collapsableSection = collapsableSection;
    this.currentVal = currentVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterHiddenSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterHiddenSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params but never attached here, so inflate returns the
    // inflated view itself rather than the parent. With attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_filter_hidden_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterHiddenSectionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break out of this block leaves it naming the missing
    // view. For example, a layout without chevron_down breaks at the second check with id equal to
    // R.id.chevron_down.
    missingId: {
      id = R.id.button_reveal;
      ConstraintLayout buttonReveal = ViewBindings.findChildViewById(rootView, id);
      if (buttonReveal == null) {
        break missingId;
      }

      id = R.id.chevron_down;
      ImageView chevronDown = ViewBindings.findChildViewById(rootView, id);
      if (chevronDown == null) {
        break missingId;
      }

      id = R.id.collapsable_section;
      LinearLayout collapsableSection = ViewBindings.findChildViewById(rootView, id);
      if (collapsableSection == null) {
        break missingId;
      }

      id = R.id.currentVal;
      TextView currentVal = ViewBindings.findChildViewById(rootView, id);
      if (currentVal == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FilterHiddenSectionBinding((LinearLayout) rootView, buttonReveal, chevronDown,
          collapsableSection, currentVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
