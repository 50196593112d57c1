/*
 * Holds the item_anomaly_indicator layout, whose root view is also the single exposed view, so
 * bind performs no child lookups and simply casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.email.EmailAnomalyIndicatorView;

public final class ItemAnomalyIndicatorBinding implements ViewBinding {
  @NonNull
  private final EmailAnomalyIndicatorView rootView;

  /**
   * This is the same object as rootView, because bind passes the one cast root for both fields.
   */
  @NonNull
  public final EmailAnomalyIndicatorView anomalyIndicator;

  private ItemAnomalyIndicatorBinding(@NonNull EmailAnomalyIndicatorView rootView,
      @NonNull EmailAnomalyIndicatorView anomalyIndicator) {
    this.rootView = rootView;
    this.anomalyIndicator = anomalyIndicator;
  }

  @Override
  @NonNull
  public EmailAnomalyIndicatorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnomalyIndicatorBinding bind(@NonNull View rootView) {
    // With no ids to look up, the only check is for a null root, which fails with the message
    // "rootView" instead of a missing-id error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws a ClassCastException here.
    EmailAnomalyIndicatorView emailAnomalyIndicatorView = (EmailAnomalyIndicatorView) rootView;
    return new ItemAnomalyIndicatorBinding((EmailAnomalyIndicatorView) rootView,
        emailAnomalyIndicatorView);
  }

  @NonNull
  public static ItemAnomalyIndicatorBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the indicator view itself, which the cast in bind relies
    // on.
    View root = inflater.inflate(R.layout.item_anomaly_indicator, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnomalyIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }
}
