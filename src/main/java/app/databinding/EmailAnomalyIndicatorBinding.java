/*
 * Holds typed references into layout email_anomaly_indicator: a LinearLayout root with a
 * RecyclerView, a CustomTypefaceTextView, a TextView and a view with id strip. inflate creates the
 * tree and defers to bind, which resolves the four children in a fixed order and builds the
 * binding only if every one is found. If any is absent, no instance is created and bind throws a
 * NullPointerException carrying the resource name of the first id it could not find. The fields
 * are final and set once, by the private constructor, from bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class EmailAnomalyIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView anomalyDescriptionRecycler;

  @NonNull
  public final CustomTypefaceTextView anomalyIcon;

  @NonNull
  public final TextView anomalyTitle;

  @NonNull
  public final View strip;

  private EmailAnomalyIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView anomalyDescriptionRecycler,
      @NonNull CustomTypefaceTextView anomalyIcon, @NonNull TextView anomalyTitle,
      @NonNull View strip) {
    this.rootView = rootView;
    this.anomalyDescriptionRecycler = anomalyDescriptionRecycler;
    this.anomalyIcon = anomalyIcon;
    this.anomalyTitle = anomalyTitle;
    this.strip = strip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailAnomalyIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailAnomalyIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can create fitting LayoutParams. Attaching is done
    // separately, and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.email_anomaly_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailAnomalyIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Each lookup searches the views below rootView. When several ids are missing, the first one
      // in this sequence is the one reported.
      id = R.id.anomaly_description_recycler;
      RecyclerView anomalyDescriptionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (anomalyDescriptionRecycler == null) {
        break missingId;
      }

      id = R.id.anomaly_icon;
      CustomTypefaceTextView anomalyIcon = ViewBindings.findChildViewById(rootView, id);
      if (anomalyIcon == null) {
        break missingId;
      }

      id = R.id.anomaly_title;
      TextView anomalyTitle = ViewBindings.findChildViewById(rootView, id);
      if (anomalyTitle == null) {
        break missingId;
      }

      id = R.id.strip;
      // strip is typed as plain View, so any widget with that id passes. Only its absence fails.
      View strip = ViewBindings.findChildViewById(rootView, id);
      if (strip == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout. Any other root type
      // gives ClassCastException here instead of the missing-view exception.
      return new EmailAnomalyIndicatorBinding((LinearLayout) rootView, anomalyDescriptionRecycler,
          anomalyIcon, anomalyTitle, strip);
    }
    // Converts the id to its resource name for the message, so a missing anomaly_title is reported
    // by name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
