/*
 * Binds the list_item_age_filter_add_val_pill layout, which exposes only its FrameLayout root and
 * no child views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;

/**
 * View binding for R.layout.list_item_age_filter_add_val_pill.
 */
public final class ListItemAgeFilterAddValPillBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private ListItemAgeFilterAddValPillBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListItemAgeFilterAddValPillBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this check is the only validation; a null root fails here with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException.
    return new ListItemAgeFilterAddValPillBinding((FrameLayout) rootView);
  }

  @NonNull
  public static ListItemAgeFilterAddValPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.list_item_age_filter_add_val_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAgeFilterAddValPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
