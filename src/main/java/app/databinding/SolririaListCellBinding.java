/*
 * Binds the solriria list cell layout, with a FrameLayout root, to typed fields for its cell
 * container, icon views, title, subtitle and threat texts, and three LinearLayouts. inflate
 * creates the layout, optionally adds it to a parent, and passes the root to bind. Bind resolves
 * the children in field order and either returns the binding or throws a NullPointerException
 * naming the first id it could not find. Instances are built only through bind.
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
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;

/**
 * Binding for solriria_list_cell. Eleven child views are required, and bind builds the binding
 * only when all of them are found, so none of the public fields is ever null.
 */
public final class SolririaListCellBinding implements ViewBinding {
  /**
   * Private and typed as FrameLayout so getRoot returns the concrete class. Bind's cast throws
   * ClassCastException when the layout root is some other class.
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
  public final CustomTypefaceTextView deviceIcon;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final CustomTypefaceTextView primaryIcon;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryThreat;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final TextView secondaryTitle;

  @NonNull
  public final LinearLayout textConstraint;

  /**
   * Private and reached only from bind, after every argument has passed its null check.
   */
  private SolririaListCellBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout alertSpacer,
      @NonNull CellContainerView cellContainerView, @NonNull ImageView circleIconHighlight,
      @NonNull CustomTypefaceTextView deviceIcon, @NonNull LinearLayout iconAndThreatContainer,
      @NonNull CustomTypefaceTextView primaryIcon, @NonNull TextView primarySubtitle,
      @NonNull TextView primaryThreat, @NonNull TextView primaryTitle,
      @NonNull TextView secondaryTitle, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.cellContainerView = cellContainerView;
    this.circleIconHighlight = circleIconHighlight;
    this.deviceIcon = deviceIcon;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.primaryIcon = primaryIcon;
    this.primarySubtitle = primarySubtitle;
    this.primaryThreat = primaryThreat;
    this.primaryTitle = primaryTitle;
    this.secondaryTitle = secondaryTitle;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolririaListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because LayoutInflater would otherwise return parent, and bind needs
    // the layout root. Parent is still used for layout params and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.solriria_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolririaListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolririaListCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break leaves the block with id set to the lookup that failed, skipping the constructor
    // and reaching the throw below.
    missingId: {
      id = R.id.alert_spacer;
      // findChildViewById searches only beneath rootView, never the root itself. The generic
      // result is cast to LinearLayout here, so a different view class under this id throws
      // ClassCastException instead of breaking.
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      // This id is camelCase while most others here use underscores. Renaming it in the layout
      // changes the R.id name this line must use.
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

      id = R.id.device_icon;
      CustomTypefaceTextView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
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

      id = R.id.secondary_title;
      TextView secondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTitle == null) {
        break missingId;
      }

      id = R.id.text_constraint;
      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. Argument order matters because types repeat
      // (four TextView, three LinearLayout, two CustomTypefaceTextView); swapping deviceIcon and
      // primaryIcon, for instance, compiles but binds each field to the other view.
      return new SolririaListCellBinding((FrameLayout) rootView, alertSpacer, cellContainerView,
          circleIconHighlight, deviceIcon, iconAndThreatContainer, primaryIcon, primarySubtitle,
          primaryThreat, primaryTitle, secondaryTitle, textConstraint);
    }
    // If the layout lacked both secondary_title and text_constraint, nine lookups succeed, the
    // tenth breaks, and the message names secondary_title only; text_constraint is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
