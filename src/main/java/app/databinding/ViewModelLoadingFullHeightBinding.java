/*
 * Binds the view_model_loading_full_height layout: its root is a LoadingView with no children
 * bound, built by inflate() and wrapped by bind() after a null check and a cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.LoadingView;

public final class ViewModelLoadingFullHeightBinding implements ViewBinding {
  @NonNull
  private final LoadingView rootView;

  private ViewModelLoadingFullHeightBinding(@NonNull LoadingView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LoadingView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModelLoadingFullHeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModelLoadingFullHeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; it is joined through addView
    // afterwards, so the returned view stays the LoadingView root.
    View root = inflater.inflate(R.layout.view_model_loading_full_height, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModelLoadingFullHeightBinding bind(@NonNull View rootView) {
    // An explicit null check, since the cast below would pass a null through without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewModelLoadingFullHeightBinding((LoadingView) rootView);
  }
}
