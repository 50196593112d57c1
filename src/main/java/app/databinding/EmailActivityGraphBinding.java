/*
 * Wraps the email activity graph layout so callers reach its card, title, chart, tendency texts
 * and buttons through typed fields instead of repeated id lookups. Either inflate overload creates
 * the layout and hands its root to bind. Bind finds every required child and builds the binding,
 * or throws if any child is absent. The binding holds only the references taken once at bind time;
 * it attaches no listeners or data.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.mpcharts.ProportionalLineChart;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class EmailActivityGraphBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout so getRoot can return the concrete class. Bind casts
   * the root to it, so a layout whose root is another class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView emailGraphCard;

  @NonNull
  public final LinearLayout graphChangeDataButton;

  @NonNull
  public final TextView graphTitle;

  @NonNull
  public final CustomTypefaceTextView iconTendency;

  @NonNull
  public final ProportionalLineChart linearChart;

  @NonNull
  public final CustomTypefaceTextView plusButton;

  @NonNull
  public final TextView tendencyOverTimeText;

  @NonNull
  public final TextView volumeValue;

  private EmailActivityGraphBinding(@NonNull LinearLayout rootView,
      @NonNull CardView emailGraphCard, @NonNull LinearLayout graphChangeDataButton,
      @NonNull TextView graphTitle, @NonNull CustomTypefaceTextView iconTendency,
      @NonNull ProportionalLineChart linearChart, @NonNull CustomTypefaceTextView plusButton,
      @NonNull TextView tendencyOverTimeText, @NonNull TextView volumeValue) {
    this.rootView = rootView;
    this.emailGraphCard = emailGraphCard;
    this.graphChangeDataButton = graphChangeDataButton;
    this.graphTitle = graphTitle;
    this.iconTendency = iconTendency;
    this.linearChart = linearChart;
    this.plusButton = plusButton;
    this.tendencyOverTimeText = tendencyOverTimeText;
    this.volumeValue = volumeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailActivityGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the layout root that bind needs. Passing parent still gives the
    // root layout params suited to it. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.email_activity_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailActivityGraphBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailActivityGraphBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.email_graph_card;
      // findChildViewById searches below rootView, so the root itself never matches. The result is
      // cast to the local's type, so an id placed on a view of another class throws
      // ClassCastException here instead of breaking out.
      CardView emailGraphCard = ViewBindings.findChildViewById(rootView, id);
      if (emailGraphCard == null) {
        break missingId;
      }

      id = R.id.graph_change_data_button;
      LinearLayout graphChangeDataButton = ViewBindings.findChildViewById(rootView, id);
      if (graphChangeDataButton == null) {
        break missingId;
      }

      id = R.id.graph_title;
      TextView graphTitle = ViewBindings.findChildViewById(rootView, id);
      if (graphTitle == null) {
        break missingId;
      }

      id = R.id.icon_tendency;
      CustomTypefaceTextView iconTendency = ViewBindings.findChildViewById(rootView, id);
      if (iconTendency == null) {
        break missingId;
      }

      id = R.id.linear_chart;
      ProportionalLineChart linearChart = ViewBindings.findChildViewById(rootView, id);
      if (linearChart == null) {
        break missingId;
      }

      id = R.id.plus_button;
      CustomTypefaceTextView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.tendency_over_time_text;
      TextView tendencyOverTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tendencyOverTimeText == null) {
        break missingId;
      }

      id = R.id.volume_value;
      TextView volumeValue = ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      return new EmailActivityGraphBinding((LinearLayout) rootView, emailGraphCard,
          graphChangeDataButton, graphTitle, iconTendency, linearChart, plusButton,
          tendencyOverTimeText, volumeValue);
    }
    // id still holds the last id tried. For example, a layout lacking only plus_button gets here
    // after five lookups succeed, and the message carries a resource name ending in
    // id/plus_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
