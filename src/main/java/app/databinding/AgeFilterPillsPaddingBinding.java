/*
 * Wraps the list_item_age_filter_pills_padding layout, whose root has no bound children, so the
 * binding only holds and returns that root. Both inflate overloads end in bind, which also accepts
 * a view inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;

public final class AgeFilterPillsPaddingBinding implements ViewBinding {
  @NonNull
  private final View root;

  private AgeFilterPillsPaddingBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AgeFilterPillsPaddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgeFilterPillsPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attachToRoot is false. Adding the view
    // happens by hand below, so attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.list_item_age_filter_pills_padding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeFilterPillsPaddingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AgeFilterPillsPaddingBinding(rootView);
  }
}
