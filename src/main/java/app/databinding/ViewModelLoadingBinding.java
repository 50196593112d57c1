/*
 * Binds the view_model_loading layout, whose root is a LoadingView with no child references;
 * inflate() creates it, and bind() null-checks and casts it.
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

public final class ViewModelLoadingBinding implements ViewBinding {
  @NonNull
  private final LoadingView rootView;

  private ViewModelLoadingBinding(@NonNull LoadingView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LoadingView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModelLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModelLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the LoadingView root itself, which bind() needs.
    View root = inflater.inflate(R.layout.view_model_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModelLoadingBinding bind(@NonNull View rootView) {
    // Rejects null up front, because casting null to LoadingView would succeed and leave the
    // binding with no root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root that is not a LoadingView throws ClassCastException here.
    return new ViewModelLoadingBinding((LoadingView) rootView);
  }
}
