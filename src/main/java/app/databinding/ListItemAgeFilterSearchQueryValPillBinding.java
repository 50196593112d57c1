/*
 * Binds the list_item_age_filter_search_query_val_pill layout, whose root is an
 * EmailSearchQueryValListItemViewPill with no child references. inflate() produces the view, and
 * bind() only checks it for null and casts it to that type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailSearchQueryValListItemViewPill;

public final class ListItemAgeFilterSearchQueryValPillBinding implements ViewBinding {
  @NonNull
  private final EmailSearchQueryValListItemViewPill rootView;

  private ListItemAgeFilterSearchQueryValPillBinding(
      @NonNull EmailSearchQueryValListItemViewPill rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EmailSearchQueryValListItemViewPill getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValPillBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValPillBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_age_filter_search_query_val_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValPillBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit test is what turns a null argument into a
    // NullPointerException, since casting null would otherwise succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // getRoot() returns this same object typed as the pill view, so callers need no cast; a root
    // of another type fails here with ClassCastException.
    return new ListItemAgeFilterSearchQueryValPillBinding((EmailSearchQueryValListItemViewPill) rootView);
  }
}
