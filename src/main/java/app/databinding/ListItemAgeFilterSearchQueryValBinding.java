/*
 * Binds the list_item_age_filter_search_query_val layout, whose root is itself an
 * EmailSearchQueryValListItemView and which has no child fields. inflate() creates that view, and
 * bind() wraps it after a null check.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailSearchQueryValListItemView;

public final class ListItemAgeFilterSearchQueryValBinding implements ViewBinding {
  @NonNull
  private final EmailSearchQueryValListItemView rootView;

  private ListItemAgeFilterSearchQueryValBinding(
      @NonNull EmailSearchQueryValListItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EmailSearchQueryValListItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_age_filter_search_query_val, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAgeFilterSearchQueryValBinding bind(@NonNull View rootView) {
    // There are no child ids to check, so this explicit null test is the only validation; without
    // it a null would be cast and stored without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is some other view type.
    return new ListItemAgeFilterSearchQueryValBinding((EmailSearchQueryValListItemView) rootView);
  }
}
