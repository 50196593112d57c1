/*
 * Binds layout item_overflowed_nav: a ConstraintLayout root containing a second ConstraintLayout,
 * a FrameLayout badge, an ImageView, a CardView and a TextView. inflate creates the tree and hands
 * its root to bind, which looks up the five descendants in a fixed order and throws a
 * NullPointerException naming the first id missing. Only when all are found does the private
 * constructor store them, with the root kept separately from the container field.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class OverflowedNavItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout notificationsBadge;

  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final CardView pageIconBg;

  @NonNull
  public final TextView pageLabel;

  private OverflowedNavItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout notificationsBadge,
      @NonNull ImageView pageIcon, @NonNull CardView pageIconBg, @NonNull TextView pageLabel) {
    this.rootView = rootView;
    this.container = container;
    this.notificationsBadge = notificationsBadge;
    this.pageIcon = pageIcon;
    this.pageIconBg = pageIconBg;
    this.pageLabel = pageLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverflowedNavItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived LayoutParams and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverflowedNavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that LayoutParams can match parent, then attached by addView
    // only when attachToParent is true. A null parent in that case throws.
    View root = inflater.inflate(R.layout.item_overflowed_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverflowedNavItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // container is searched for below the root, so it is a descendant and is stored separately
      // from rootView, even though both are ConstraintLayouts.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The badge is required like every other child. A layout variant that leaves it out cannot
      // be bound.
      id = R.id.notifications_badge;
      FrameLayout notificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBadge == null) {
        break missingId;
      }

      id = R.id.pageIcon;
      ImageView pageIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageIcon == null) {
        break missingId;
      }

      id = R.id.pageIconBg;
      // The view with this id must be a CardView. Any other class fails at this assignment with
      // ClassCastException rather than being reported as missing.
      CardView pageIconBg = ViewBindings.findChildViewById(rootView, id);
      if (pageIconBg == null) {
        break missingId;
      }

      id = R.id.pageLabel;
      TextView pageLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageLabel == null) {
        break missingId;
      }

      // Built only after all five lookups succeed. The root must be a ConstraintLayout for this
      // cast to pass.
      return new OverflowedNavItemBinding((ConstraintLayout) rootView, container, notificationsBadge,
          pageIcon, pageIconBg, pageLabel);
    }
    // Resolves the failing id to its resource name, such as one ending in id/pageLabel when only
    // the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
