/*
 * Wraps the view tree of layout view_age_filter_search_query_val_pill. Both inflate overloads
 * build the tree and pass its root to bind, which finds four required child views by id and stores
 * them in public final fields next to the ConstraintLayout root. Callers either inflate a new tree
 * or call bind on a view they already hold. Both routes end in bind, so a layout without any of
 * the four ids fails with a NullPointerException that names the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class AgeFilterSearchQueryValPillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout endButton;

  @NonNull
  public final ImageView endButtonIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView value;

  private AgeFilterSearchQueryValPillBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout endButton, @NonNull ImageView endButtonIcon, @NonNull TextView label,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.endButtonIcon = endButtonIcon;
    this.label = label;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgeFilterSearchQueryValPillBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not turned into params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgeFilterSearchQueryValPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets LayoutParams that fit parent,
    // then attaches it by hand. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.view_age_filter_search_query_val_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeFilterSearchQueryValPillBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so when several are absent the exception reports the
      // earliest one, end_btn before label.
      id = R.id.end_btn;
      FrameLayout endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.end_btn_icon;
      ImageView endButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (endButtonIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only when all four lookups return a view. The cast requires the layout's root to
      // be a ConstraintLayout and throws ClassCastException otherwise.
      return new AgeFilterSearchQueryValPillBinding((ConstraintLayout) rootView, endButton,
          endButtonIcon, label, value);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. If only the
    // label view is absent, the message ends in id/label rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
