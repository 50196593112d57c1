/*
 * Binds the seven views of the circular threat indicator for a layout whose views are inflated
 * straight into a parent the caller supplies. inflate adds the layout to that parent and hands the
 * parent to bind. bind looks up each view by id beneath the parent and wraps them, with the parent
 * as root, in one binding whose fields never change after construction. bind can also be called on
 * its own on any view that already contains these ids. It throws a NullPointerException that names
 * the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.ZalleniaCircularProgressIndicator;

public final class CircularThreatIndicatorBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind. getRoot returns it as
   * is, so for an inflated binding the root is the caller's container, not a view created from
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView circularThreatBackgroundInner;

  @NonNull
  public final ImageView circularThreatBackgroundOuter;

  @NonNull
  public final ImageView circularThreatOutlineInner;

  @NonNull
  public final ImageView circularThreatOutlineOuter;

  @NonNull
  public final ZalleniaCircularProgressIndicator progressIndicator;

  @NonNull
  public final CustomTypefaceTextView threatIcon;

  @NonNull
  public final TextView threatScore;

  private CircularThreatIndicatorBinding(@NonNull View rootView,
      @NonNull ImageView circularThreatBackgroundInner,
      @NonNull ImageView circularThreatBackgroundOuter,
      @NonNull ImageView circularThreatOutlineInner,
      @NonNull ImageView circularThreatOutlineOuter,
      @NonNull ZalleniaCircularProgressIndicator progressIndicator,
      @NonNull CustomTypefaceTextView threatIcon, @NonNull TextView threatScore) {
    this.rootView = rootView;
    this.circularThreatBackgroundInner = circularThreatBackgroundInner;
    this.circularThreatBackgroundOuter = circularThreatBackgroundOuter;
    this.circularThreatOutlineInner = circularThreatOutlineInner;
    this.circularThreatOutlineOuter = circularThreatOutlineOuter;
    this.progressIndicator = progressIndicator;
    this.threatIcon = threatIcon;
    this.threatScore = threatScore;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate with a non-null parent attaches the layout's views directly to
   * parent, so there is no single new root to return, and bind runs on parent itself. The parent
   * is therefore required, and the explicit check fails early with the message "parent".
   */
  @NonNull
  public static CircularThreatIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // If this parent already holds views with these ids, for example after a second call, the
    // lookups in bind may return those earlier views instead of the new ones.
    inflater.inflate(R.layout.circular_threat_indicator, parent);
    return bind(parent);
  }

  /**
   * Checks the seven ids in a fixed order and stops at the first absent one. For example, if
   * threat_icon and threat_score are both missing, threat_icon is named in the exception because
   * it is checked first.
   */
  @NonNull
  public static CircularThreatIndicatorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    missingId: {
      id = R.id.circular_threat_background_inner;
      ImageView circularThreatBackgroundInner = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatBackgroundInner == null) {
        break missingId;
      }

      id = R.id.circular_threat_background_outer;
      ImageView circularThreatBackgroundOuter = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatBackgroundOuter == null) {
        break missingId;
      }

      id = R.id.circular_threat_outline_inner;
      ImageView circularThreatOutlineInner = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatOutlineInner == null) {
        break missingId;
      }

      id = R.id.circular_threat_outline_outer;
      ImageView circularThreatOutlineOuter = ViewBindings.findChildViewById(rootView, id);
      if (circularThreatOutlineOuter == null) {
        break missingId;
      }

      // The field is progressIndicator but the id is zalleniaProgressIndicator. Search by the id,
      // not the field name, when editing the layout.
      id = R.id.zalleniaProgressIndicator;
      ZalleniaCircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.threat_icon;
      CustomTypefaceTextView threatIcon = ViewBindings.findChildViewById(rootView, id);
      if (threatIcon == null) {
        break missingId;
      }

      id = R.id.threat_score;
      TextView threatScore = ViewBindings.findChildViewById(rootView, id);
      if (threatScore == null) {
        break missingId;
      }

      return new CircularThreatIndicatorBinding(rootView, circularThreatBackgroundInner,
          circularThreatBackgroundOuter, circularThreatOutlineInner, circularThreatOutlineOuter,
          progressIndicator, threatIcon, threatScore);
    }
    // Reached only by a break, while id still holds the lookup that failed. getResourceName turns
    // that id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
