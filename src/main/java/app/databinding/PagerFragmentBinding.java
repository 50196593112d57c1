/*
 * Binds fragment_pager, a ConstraintLayout holding an included floating tab indicator and a
 * ViewPager. bind resolves the include first, wraps it in its own FloatingTabIndicatorBinding,
 * then finds the pager. If either view is missing, it throws with that view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zallenia.zallenia.R;

public final class PagerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View, so callers reach the indicator's children through this
   * object.
   */
  @NonNull
  public final FloatingTabIndicatorBinding floatingTabIndicatorContainer;

  @NonNull
  public final ViewPager pager;

  private PagerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingTabIndicatorBinding floatingTabIndicatorContainer, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.floatingTabIndicatorContainer = floatingTabIndicatorContainer;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ConstraintLayout itself. addView attaches it
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.floatingTabIndicatorContainer;
      View floatingTabIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingTabIndicatorContainer == null) {
        break missingId;
      }
      // Built right after the include is found, before pager is looked up; if the include is
      // missing, this nested bind is never called.
      FloatingTabIndicatorBinding binding_floatingTabIndicatorContainer = FloatingTabIndicatorBinding.bind(floatingTabIndicatorContainer);

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new PagerFragmentBinding((ConstraintLayout) rootView,
          binding_floatingTabIndicatorContainer, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
