/*
 * Holds a typed reference to the one required view, a CircularThreatIndicator, in the
 * threat_indicator_detail_page layout. Inflate loads the layout and passes the root to bind. Bind
 * returns a binding over the LinearLayout root, or throws a NullPointerException naming
 * threat_indicator when it is not found.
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
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;

/**
 * View binding for the threat_indicator_detail_page layout.
 */
public final class ThreatIndicatorDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularThreatIndicator threatIndicator;

  private ThreatIndicatorDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CircularThreatIndicator threatIndicator) {
    this.rootView = rootView;
    this.threatIndicator = threatIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatIndicatorDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent must match how parent is used. When it is false, parent only sets layout
   * params, and the caller adds the root itself.
   */
  @NonNull
  public static ThreatIndicatorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attaching is left to the addView call below, so the
    // returned binding always wraps the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.threat_indicator_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatIndicatorDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Only one view is required, so the throw after this block can only report threat_indicator.
    missingId: {
      CircularThreatIndicator threatIndicator = ViewBindings.findChildViewById(rootView, R.id.threat_indicator);
      if (threatIndicator == null) {
        id = R.id.threat_indicator;
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ThreatIndicatorDetailBinding((LinearLayout) rootView, threatIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
