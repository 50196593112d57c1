/*
 * Binds the views of the alert_list_cell layout into one object of typed, non-null references.
 * inflate adds the layout's views straight into a caller-supplied parent and then hands that
 * parent to bind, so the binding's root is the parent rather than a newly created view. bind looks
 * up each required child by resource ID in a fixed order and, at the first lookup that fails,
 * stops and throws a NullPointerException naming that ID. The private constructor only stores what
 * bind found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CellContainerView;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

/**
 * Instances come only from bind, so every public field refers to a view that was present under the
 * root at bind time; the fields are final and are not refreshed if the hierarchy changes later.
 */
public final class AlertListCellBinding implements ViewBinding {
  /**
   * The view passed to bind; for a binding made by inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout alertSpacer;

  @NonNull
  public final CellContainerView cellContainerView;

  /**
   * The ViewStub is stored as found; bind does not inflate it, so any views it would produce are
   * not part of this binding.
   */
  @NonNull
  public final ViewStub circlarThreatIndicatorStub;

  @NonNull
  public final ImageView circleIconHighlight;

  @NonNull
  public final RecyclerView extraDetails;

  @NonNull
  public final View extraDetailsStrip;

  @NonNull
  public final View extraDetailsStripTerminator;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final CustomTypefaceTextView primaryIcon;

  @NonNull
  public final LinearLayout primaryIconContainer;

  @NonNull
  public final ImageView primaryRead;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryThreat;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final LinearLayout textConstraint;

  /**
   * Stores the arguments unchanged; bind is the only caller and passes each one only after its
   * lookup returned non-null.
   */
  private AlertListCellBinding(@NonNull View rootView, @NonNull LinearLayout alertSpacer,
      @NonNull CellContainerView cellContainerView, @NonNull ViewStub circlarThreatIndicatorStub,
      @NonNull ImageView circleIconHighlight,
      @NonNull RecyclerView extraDetails, @NonNull View extraDetailsStrip,
      @NonNull View extraDetailsStripTerminator, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull CustomTypefaceTextView primaryIcon, @NonNull LinearLayout primaryIconContainer,
      @NonNull ImageView primaryRead,
      @NonNull TextView primarySubtitle, @NonNull TextView primaryThreat, @NonNull TextView primaryTitle,
      @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.cellContainerView = cellContainerView;
    this.circlarThreatIndicatorStub = circlarThreatIndicatorStub;
    this.circleIconHighlight = circleIconHighlight;
    this.extraDetails = extraDetails;
    this.extraDetailsStrip = extraDetailsStrip;
    this.extraDetailsStripTerminator = extraDetailsStripTerminator;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.primaryIcon = primaryIcon;
    this.primaryIconContainer = primaryIconContainer;
    this.primaryRead = primaryRead;
    this.primarySubtitle = primarySubtitle;
    this.primaryThreat = primaryThreat;
    this.primaryTitle = primaryTitle;
    this.textConstraint = textConstraint;
  }

  /**
   * Returns the view given to bind; after inflate this is the parent passed in, which already
   * holds the inflated children.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertListCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Repeats the @NonNull contract at run time, so a null parent fails here with the message
    // "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument LayoutInflater call attaches the inflated views to
    // parent; its return value is not needed because bind then searches parent itself.
    inflater.inflate(R.layout.alert_list_cell, parent);
    return bind(parent);
  }

  /**
   * Looks up all fifteen children in declaration order, and the first miss ends the block, so
   * later IDs are not checked. For example, if both primary_icon and primary_title are absent, the
   * message names primary_icon because it is looked up earlier.
   */
  @NonNull
  public static AlertListCellBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.alert_spacer;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches; the assignment casts to the declared local type, so a view of
      // another class under this ID throws ClassCastException.
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      id = R.id.cellContainerView;
      CellContainerView cellContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cellContainerView == null) {
        break missingId;
      }

      id = R.id.circlarThreatIndicatorStub;
      ViewStub circlarThreatIndicatorStub = ViewBindings.findChildViewById(rootView, id);
      if (circlarThreatIndicatorStub == null) {
        break missingId;
      }

      id = R.id.circle_icon_highlight;
      ImageView circleIconHighlight = ViewBindings.findChildViewById(rootView, id);
      if (circleIconHighlight == null) {
        break missingId;
      }

      id = R.id.extra_details;
      RecyclerView extraDetails = ViewBindings.findChildViewById(rootView, id);
      if (extraDetails == null) {
        break missingId;
      }

      id = R.id.extra_details_strip;
      View extraDetailsStrip = ViewBindings.findChildViewById(rootView, id);
      if (extraDetailsStrip == null) {
        break missingId;
      }

      id = R.id.extra_details_strip_terminator;
      View extraDetailsStripTerminator = ViewBindings.findChildViewById(rootView, id);
      if (extraDetailsStripTerminator == null) {
        break missingId;
      }

      id = R.id.icon_and_threat_container;
      LinearLayout iconAndThreatContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconAndThreatContainer == null) {
        break missingId;
      }

      id = R.id.primary_icon;
      CustomTypefaceTextView primaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (primaryIcon == null) {
        break missingId;
      }

      id = R.id.primary_icon_container;
      LinearLayout primaryIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryIconContainer == null) {
        break missingId;
      }

      id = R.id.primary_read;
      ImageView primaryRead = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.text_constraint;
      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new AlertListCellBinding(rootView, alertSpacer, cellContainerView,
          circlarThreatIndicatorStub, circleIconHighlight, extraDetails, extraDetailsStrip,
          extraDetailsStripTerminator, iconAndThreatContainer, primaryIcon, primaryIconContainer,
          primaryRead, primarySubtitle, primaryThreat, primaryTitle, textConstraint);
    }
    // getResourceName turns the failed ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
