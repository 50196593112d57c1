/*
 * Holds typed references to the views of the threat_theshold layout: two TextViews and a SeekBar
 * under a ConstraintLayout root. Inflate loads the layout and hands the root to bind. Bind finds
 * the three children in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first one absent. The fields are final, so a binding cannot be
 * pointed at a different tree after it is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * View binding for the threat_theshold layout.
 */
public final class ThreatThresholdBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout, and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView threatThresholdLabel;

  @NonNull
  public final TextView threatThresholdPercent;

  @NonNull
  public final SeekBar threatThresholdSeek;

  /**
   * Called only from bind, once all three views are known to be non-null.
   */
  private ThreatThresholdBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView threatThresholdLabel, @NonNull TextView threatThresholdPercent,
      @NonNull SeekBar threatThresholdSeek) {
    this.rootView = rootView;
    this.threatThresholdLabel = threatThresholdLabel;
    this.threatThresholdPercent = threatThresholdPercent;
    this.threatThresholdSeek = threatThresholdSeek;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatThresholdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreatThresholdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource used here is threat_theshold, and bind expects its root to be a
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.threat_theshold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatThresholdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order decides the error reported. With the label present but the percent text and seek bar
    // both missing, id is set to threat_threshold_percent and the search ends.
    missingId: {
      TextView threatThresholdLabel = ViewBindings.findChildViewById(rootView, R.id.threat_threshold_label);
      if (threatThresholdLabel == null) {
        id = R.id.threat_threshold_label;
        break missingId;
      }

      TextView threatThresholdPercent = ViewBindings.findChildViewById(rootView, R.id.threat_threshold_percent);
      if (threatThresholdPercent == null) {
        id = R.id.threat_threshold_percent;
        break missingId;
      }

      SeekBar threatThresholdSeek = ViewBindings.findChildViewById(rootView, R.id.threat_threshold_seek);
      if (threatThresholdSeek == null) {
        id = R.id.threat_threshold_seek;
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all three
      // children were found.
      return new ThreatThresholdBinding((ConstraintLayout) rootView, threatThresholdLabel,
          threatThresholdPercent, threatThresholdSeek);
    }
    // Resolves the recorded id to its full resource name, for example one ending in
    // id/threat_threshold_seek, so the exception identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
