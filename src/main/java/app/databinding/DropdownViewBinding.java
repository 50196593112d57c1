/*
 * Binds the dropdown_view layout, whose root must be a ConstraintLayout, into typed references to
 * its two images and two text views. Both inflate overloads create a detached root, optionally add
 * it to a parent, and then call bind, which throws at the first child ID it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class DropdownViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chevronCircleBg;

  @NonNull
  public final ImageView chevronDown;

  @NonNull
  public final TextView currentVal;

  @NonNull
  public final TextView hint;

  private DropdownViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chevronCircleBg,
      @NonNull ImageView chevronDown, @NonNull TextView currentVal, @NonNull TextView hint) {
    this.rootView = rootView;
    this.chevronCircleBg = chevronCircleBg;
    this.chevronDown = chevronDown;
    this.currentVal = currentVal;
    this.hint = hint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent, when given, only supplies layout parameters, and
    // the separate addView below lets bind always receive the inflated root itself.
    View root = inflater.inflate(R.layout.dropdown_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownViewBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.chevron_circle_bg;
      ImageView chevronCircleBg = ViewBindings.findChildViewById(rootView, id);
      if (chevronCircleBg == null) {
        break missingId;
      }

      id = R.id.chevron_down;
      ImageView chevronDown = ViewBindings.findChildViewById(rootView, id);
      if (chevronDown == null) {
        break missingId;
      }

      id = R.id.currentVal;
      TextView currentVal = ViewBindings.findChildViewById(rootView, id);
      if (currentVal == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other view type throws
      // ClassCastException even after all four children were found.
      return new DropdownViewBinding((ConstraintLayout) rootView, chevronCircleBg, chevronDown,
          currentVal, hint);
    }
    // id holds whichever of the four IDs failed, turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
