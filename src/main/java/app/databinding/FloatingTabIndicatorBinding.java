/*
 * Binds the floating tab indicator layout, whose root is a FixedMaxWidthExpandingLinearLayout and
 * whose one required child is a Material TabLayout. Both inflate overloads end in bind. bind fails
 * with the resource name of pager_indicator when that id is absent below the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.FixedMaxWidthExpandingLinearLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * A view binding implementation for {@code R.layout.floating_tab_indicator} layout.
 */
public final class FloatingTabIndicatorBinding implements ViewBinding {
  @NonNull
  private final FixedMaxWidthExpandingLinearLayout root;

  /**
   * This is the only child reference kept. Any other views in the layout are reachable only
   * through getRoot.
   */
  @NonNull
  public final TabLayout pagerIndicator;

  private FloatingTabIndicatorBinding(@NonNull FixedMaxWidthExpandingLinearLayout root,
      @NonNull TabLayout pagerIndicator) {
    this.root = root;
    this.pagerIndicator = pagerIndicator;
  }

  @Override
  @NonNull
  public FixedMaxWidthExpandingLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FloatingTabIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is built without container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingTabIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_tab_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingTabIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pager_indicator;
      TabLayout pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      // The root is cast to the custom layout type, so a layout whose root is another class throws
      // ClassCastException here.
      return new FloatingTabIndicatorBinding((FixedMaxWidthExpandingLinearLayout) rootView,
          pagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
