/*
 * Binds the view_model_incident_swipe layout, whose root is a ViewIncidentSwipableCell with no
 * bound children. The binding only hands that root back, typed as the cell class so callers need
 * no cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentSwipableCell;

public final class ViewModelIncidentSwipeBinding implements ViewBinding {
  @NonNull
  private final ViewIncidentSwipableCell root;

  private ViewModelIncidentSwipeBinding(@NonNull ViewIncidentSwipableCell root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ViewIncidentSwipableCell getRoot() {
    return root;
  }

  @NonNull
  public static ViewModelIncidentSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModelIncidentSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_model_incident_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModelIncidentSwipeBinding bind(@NonNull View rootView) {
    // With no child lookups, this check and the cast below are the only validation. A null view
    // throws with the message rootView, and a root of any other class throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewModelIncidentSwipeBinding((ViewIncidentSwipableCell) rootView);
  }
}
