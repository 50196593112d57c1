/*
 * Holds the single ThreatThresholdView of the item_filter_threshold_seekbar layout, under a
 * LinearLayout root. The inflate overloads inflate that layout and hand its root to bind, which
 * performs the one lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ThreatThresholdView;

public final class FilterThresholdSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThreatThresholdView thresholdFilter;

  private FilterThresholdSeekbarBinding(@NonNull LinearLayout rootView,
      @NonNull ThreatThresholdView thresholdFilter) {
    this.rootView = rootView;
    this.thresholdFilter = thresholdFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterThresholdSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterThresholdSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_threshold_seekbar, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterThresholdSeekbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.threshold_filter;
      // Assigning to a ThreatThresholdView variable casts the result, so a view of another type
      // under threshold_filter throws ClassCastException instead of returning null.
      ThreatThresholdView thresholdFilter = ViewBindings.findChildViewById(rootView, id);
      if (thresholdFilter == null) {
        break missingId;
      }

      return new FilterThresholdSeekbarBinding((LinearLayout) rootView, thresholdFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is ever checked, so this message can name nothing but threshold_filter.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
