/*
 * Wraps the inflated show-more/less list item layout and exposes its FrameLayout root and its
 * single required TextView. Both inflate overloads build the view tree and hand it to bind. bind
 * looks up the text view and throws if it is absent, so every binding it returns holds non-null
 * references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * A view binding implementation for {@code R.layout.list_item_age_show_more_less} layout.
 */
public final class AgeShowMoreLessItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView showMoreLessText;

  private AgeShowMoreLessItemBinding(@NonNull FrameLayout root,
      @NonNull TextView showMoreLessText) {
    this.root = root;
    this.showMoreLessText = showMoreLessText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static AgeShowMoreLessItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgeShowMoreLessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching happens separately. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.list_item_age_show_more_less, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeShowMoreLessItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.showMoreLessText;
      TextView showMoreLessText = ViewBindings.findChildViewById(rootView, id);
      // When the id is not found, control leaves the labeled block with id still set, and the
      // thrown message names that resource.
      if (showMoreLessText == null) {
        break missingId;
      }

      return new AgeShowMoreLessItemBinding((FrameLayout) rootView, showMoreLessText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
