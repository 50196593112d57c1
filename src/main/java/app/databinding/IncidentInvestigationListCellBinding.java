/*
 * Binds the eleven child views of an incident investigation list cell whose root is a FrameLayout.
 * inflate inflates without attaching, adds the root to parent only when attachToParent is true,
 * and always hands it to bind. bind looks up the alert spacer, cell container, icon highlight,
 * icon and threat container, several text views, a loading spinner and a text layout by id, in
 * alphabetical id order. It stops at the first one that is missing. Only when all eleven are found
 * does it cast the root and build the binding. Otherwise it throws a NullPointerException naming
 * the missing id.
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
import com.zallenia.zallenia.ui.views.LoadingView;

public final class IncidentInvestigationListCellBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot returns the concrete layout without a cast at the call site.
   */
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
  public final TextView investigatedBy;

  @NonNull
  public final TextView primaryIcon;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final TextView result;

  @NonNull
  public final LoadingView spinner;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout textConstraint;

  private IncidentInvestigationListCellBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout alertSpacer, @NonNull CellContainerView cellContainerView,
      @NonNull ImageView circleIconHighlight, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull TextView investigatedBy, @NonNull TextView primaryIcon,
      @NonNull TextView primaryTitle, @NonNull TextView result, @NonNull LoadingView spinner,
      @NonNull TextView status, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.cellContainerView = cellContainerView;
    this.circleIconHighlight = circleIconHighlight;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.investigatedBy = investigatedBy;
    this.primaryIcon = primaryIcon;
    this.primaryTitle = primaryTitle;
    this.result = result;
    this.spinner = spinner;
    this.status = status;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncidentInvestigationListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the cell with no parent and leaves it detached, so the caller decides where it is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncidentInvestigationListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps inflation from attaching the root, while a non-null parent still gives it
    // matching layout parameters. Attachment is handled by the check below.
    View root = inflater.inflate(R.layout.incident_investigation_list_cell, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncidentInvestigationListCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a miss can report which view was absent.
    int id;
    // Ids are checked from alert_spacer through text_constraint, so when several are missing the
    // earliest in that order is named. For example, if both spinner and status are absent, the
    // message names spinner.
    missingId: {
      id = R.id.alert_spacer;
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      // This id name is also used by the email list cell container binding, so both layouts give
      // the view the same id.
      id = R.id.cellContainerView;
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

      id = R.id.investigated_by;
      TextView investigatedBy = ViewBindings.findChildViewById(rootView, id);
      if (investigatedBy == null) {
        break missingId;
      }

      id = R.id.primary_icon;
      TextView primaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (primaryIcon == null) {
        break missingId;
      }

      id = R.id.primary_title;
      TextView primaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (primaryTitle == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.spinner;
      LoadingView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.text_constraint;
      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all eleven lookups succeed, so a root of another
      // type fails here with a ClassCastException rather than with the missing-view message.
      return new IncidentInvestigationListCellBinding((FrameLayout) rootView, alertSpacer,
          cellContainerView, circleIconHighlight, iconAndThreatContainer, investigatedBy,
          primaryIcon, primaryTitle, result, spinner, status, textConstraint);
    }
    // Reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
