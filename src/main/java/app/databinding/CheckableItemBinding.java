/*
 * Binds the item_checkable layout's check indicator, divider and label to typed fields. Both
 * inflate methods end in bind, which returns a binding only when all three are found under a
 * ConstraintLayout root and throws otherwise.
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

public final class CheckableItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkIndicator;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemLabel;

  private CheckableItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkIndicator, @NonNull View divider, @NonNull TextView itemLabel) {
    this.rootView = rootView;
    this.checkIndicator = checkIndicator;
    this.divider = divider;
    this.itemLabel = itemLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params from the parent
    // without attaching it; attaching happens below only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_checkable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // If any of the three lookups returns null, control leaves this block with id naming that
    // view, and the code after the block builds the error.
    missingId: {
      id = R.id.checkIndicator;
      ImageView checkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkIndicator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemLabel;
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      // Reached only when all three views exist; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new CheckableItemBinding((ConstraintLayout) rootView, checkIndicator, divider,
          itemLabel);
    }
    // For example, if only itemLabel is absent, the first two lookups pass, id holds
    // R.id.itemLabel, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
