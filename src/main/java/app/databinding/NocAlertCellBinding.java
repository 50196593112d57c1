/*
 * Binds the noc_alert_cell layout, whose root must be a LinearLayout, into typed references to its
 * container, icon, status and text views. inflate creates the root detached from any parent,
 * optionally adds it with addView, then calls bind. bind resolves ten child IDs in a fixed order
 * and returns only if all are found; otherwise it throws a NullPointerException naming the first
 * ID that was not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CellContainerView;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

public final class NocAlertCellBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout, and the value getRoot returns.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CellContainerView cellContainer;

  @NonNull
  public final ImageView circleIconHighlight;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final TextView nocStatusTitle;

  @NonNull
  public final TextView nocStatusValue;

  @NonNull
  public final ImageView primaryRead;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final LinearLayout textConstraint;

  @NonNull
  public final CustomTypefaceTextView threatIcon;

  /**
   * Stores the arguments unchanged; bind is the only caller and supplies only views it has already
   * found to be non-null.
   */
  private NocAlertCellBinding(@NonNull LinearLayout root, @NonNull CellContainerView cellContainer,
      @NonNull ImageView circleIconHighlight, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull TextView nocStatusTitle, @NonNull TextView nocStatusValue,
      @NonNull ImageView primaryRead, @NonNull TextView primarySubtitle,
      @NonNull TextView primaryTitle, @NonNull LinearLayout textConstraint,
      @NonNull CustomTypefaceTextView threatIcon) {
    this.root = root;
    this.cellContainer = cellContainer;
    this.circleIconHighlight = circleIconHighlight;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.nocStatusTitle = nocStatusTitle;
    this.nocStatusValue = nocStatusValue;
    this.primaryRead = primaryRead;
    this.primarySubtitle = primarySubtitle;
    this.primaryTitle = primaryTitle;
    this.textConstraint = textConstraint;
    this.threatIcon = threatIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NocAlertCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root keeps no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NocAlertCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // so bind always searches the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.noc_alert_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which ID is reported: if noc_status_title and threat_icon are both
   * absent, only noc_status_title is named, because the block is left before threat_icon is
   * searched.
   */
  @NonNull
  public static NocAlertCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cell_container;
      // findChildViewById searches below rootView, not rootView itself, and returns null when
      // nothing matches; the assignment casts to CellContainerView, so a view of another type
      // under this ID throws ClassCastException.
      CellContainerView cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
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

      id = R.id.noc_status_title;
      TextView nocStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (nocStatusTitle == null) {
        break missingId;
      }

      id = R.id.noc_status_value;
      TextView nocStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (nocStatusValue == null) {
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

      id = R.id.threat_icon;
      CustomTypefaceTextView threatIcon = ViewBindings.findChildViewById(rootView, id);
      if (threatIcon == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded; the cast throws ClassCastException when the
      // root is not a LinearLayout.
      return new NocAlertCellBinding((LinearLayout) rootView, cellContainer, circleIconHighlight,
          iconAndThreatContainer, nocStatusTitle, nocStatusValue, primaryRead, primarySubtitle,
          primaryTitle, textConstraint, threatIcon);
    }
    // After a break, id is the ID of the lookup that failed; getResourceName gives its full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
