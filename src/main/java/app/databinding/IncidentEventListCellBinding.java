/*
 * Gives typed access to layout incident_event_list_cell: a FrameLayout root whose ten required
 * descendants include layout containers, a CellContainerView, an ImageView and five TextViews.
 * inflate builds the tree and passes its root to bind. bind checks each id in a fixed sequence and
 * leaves at the first one not found, throwing a NullPointerException that names it, so a binding
 * exists only when all ten views are present. References are set once through the private
 * constructor and exposed as public final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CellContainerView;

public final class IncidentEventListCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout alertSpacer;

  @NonNull
  public final CellContainerView cellContainerView;

  @NonNull
  public final ImageView circleIconHighlight;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final TextView primaryIcon;

  @NonNull
  public final TextView primaryRead;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryThreat;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final LinearLayout textConstraint;

  /**
   * Private, so bind is the only way to obtain an instance. It receives views already checked
   * non-null and simply stores them.
   */
  private IncidentEventListCellBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout alertSpacer, @NonNull CellContainerView cellContainerView,
      @NonNull ImageView circleIconHighlight, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull TextView primaryIcon, @NonNull TextView primaryRead,
      @NonNull TextView primarySubtitle, @NonNull TextView primaryThreat,
      @NonNull TextView primaryTitle, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.cellContainerView = cellContainerView;
    this.circleIconHighlight = circleIconHighlight;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.primaryIcon = primaryIcon;
    this.primaryRead = primaryRead;
    this.primarySubtitle = primarySubtitle;
    this.primaryThreat = primaryThreat;
    this.primaryTitle = primaryTitle;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentEventListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent-less overload: no LayoutParams come from a container, and the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncidentEventListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams. The root is added to parent afterwards and only
    // on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.incident_event_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentEventListCellBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Ten lookups follow, each searching below rootView. Their order decides which id is
      // reported when more than one is absent; for example, a layout without both primary_icon and
      // text_constraint reports primary_icon.
      id = R.id.alert_spacer;
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      id = R.id.cellContainerView;
      // The lookup returns the generic type expected by the variable, so a view with this id that
      // is not a CellContainerView throws ClassCastException at this assignment rather than
      // returning null.
      CellContainerView cellContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cellContainerView == null) {
        break missingId;
      }

      id = R.id.circle_icon_highlight;
      ImageView circleIconHighlight = ViewBindings.findChildViewById(rootView, id);
      if (circleIconHighlight == null) {
        break missingId;
      }

      id = R.id.icon_and_threat_container;
      LinearLayout iconAndThreatContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconAndThreatContainer == null) {
        break missingId;
      }

      id = R.id.primary_icon;
      TextView primaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (primaryIcon == null) {
        break missingId;
      }

      // primary_read and the other TextView ids are each required. A cell layout that omits any
      // one of them cannot be bound, even if the rest are present.
      id = R.id.primary_read;
      TextView primaryRead = ViewBindings.findChildViewById(rootView, id);
      if (primaryRead == null) {
        break missingId;
      }

      id = R.id.primary_subtitle;
      TextView primarySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (primarySubtitle == null) {
        break missingId;
      }

      id = R.id.primary_threat;
      TextView primaryThreat = ViewBindings.findChildViewById(rootView, id);
      if (primaryThreat == null) {
        break missingId;
      }

      id = R.id.primary_title;
      TextView primaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (primaryTitle == null) {
        break missingId;
      }

      // Last check. Reaching the constructor below means all ten references are non-null.
      id = R.id.text_constraint;
      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top element must be one.
      return new IncidentEventListCellBinding((FrameLayout) rootView, alertSpacer,
          cellContainerView, circleIconHighlight, iconAndThreatContainer, primaryIcon, primaryRead,
          primarySubtitle, primaryThreat, primaryTitle, textConstraint);
    }
    // Resolves whichever of the ten ids broke out of the block into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
