/*
 * Binds the email_list_cell layout, whose children are inflated straight into a parent supplied by
 * the caller, so that parent doubles as the binding's root. The thirteen public fields cover the
 * cell's text, icon, threat indicator and grouping containers. bind looks all of them up in
 * declaration order against that root. Binding is all-or-nothing: each child must exist, and the
 * first absent one aborts with a NullPointerException naming its id before any later id is
 * searched. The constructor only stores references and is reached solely through bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.email.EmailCellContainerView;
import com.zallenia.zallenia.ui.views.email.EmailResultCellCircularThreatIndicator;

public final class EmailListCellBinding implements ViewBinding {
  /**
   * Typed as plain View because inflate binds against the caller's parent, which can be any
   * ViewGroup, and bind accepts any View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final LinearLayout alertSpacer;

  @NonNull
  public final EmailCellContainerView cellContainer;

  @NonNull
  public final EmailResultCellCircularThreatIndicator threatIndicator;

  @NonNull
  public final CustomTypefaceTextView directionIndicator;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final TextView otherEntityAddress;

  @NonNull
  public final LinearLayout otherEntityGroup;

  @NonNull
  public final LinearLayout primaryIconContainer;

  @NonNull
  public final ImageView primaryRead;

  @NonNull
  public final TextView primarySubtitle;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final LinearLayout textConstraint;

  private EmailListCellBinding(@NonNull View rootView, @NonNull TextView address,
      @NonNull LinearLayout alertSpacer, @NonNull EmailCellContainerView cellContainer,
      @NonNull EmailResultCellCircularThreatIndicator threatIndicator,
      @NonNull CustomTypefaceTextView directionIndicator,
      @NonNull LinearLayout iconAndThreatContainer, @NonNull TextView otherEntityAddress,
      @NonNull LinearLayout otherEntityGroup, @NonNull LinearLayout primaryIconContainer,
      @NonNull ImageView primaryRead, @NonNull TextView primarySubtitle,
      @NonNull TextView primaryTitle, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.address = address;
    this.alertSpacer = alertSpacer;
    this.cellContainer = cellContainer;
    this.threatIndicator = threatIndicator;
    this.directionIndicator = directionIndicator;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.otherEntityAddress = otherEntityAddress;
    this.otherEntityGroup = otherEntityGroup;
    this.primaryIconContainer = primaryIconContainer;
    this.primaryRead = primaryRead;
    this.primarySubtitle = primarySubtitle;
    this.primaryTitle = primaryTitle;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailListCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with a NullPointerException whose message is "parent", since the
    // layout has nowhere else to be placed.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches the layout's children to parent. The returned view is ignored
    // because bind searches parent directly.
    inflater.inflate(R.layout.email_list_cell, parent);
    return bind(parent);
  }

  @NonNull
  public static EmailListCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.alert_spacer;
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      // Some field names differ from their ids: cellContainer is found under cellContainerView and
      // threatIndicator under circlarThreatIndicator. Renaming an id in the layout therefore means
      // changing these lookups, not the field names.
      id = R.id.cellContainerView;
      EmailCellContainerView cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
        break missingId;
      }

      id = R.id.circlarThreatIndicator;
      EmailResultCellCircularThreatIndicator threatIndicator = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicator == null) {
        break missingId;
      }

      id = R.id.direction_indicator;
      CustomTypefaceTextView directionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (directionIndicator == null) {
        break missingId;
      }

      id = R.id.icon_and_threat_container;
      LinearLayout iconAndThreatContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconAndThreatContainer == null) {
        break missingId;
      }

      id = R.id.otherEntityAddress;
      TextView otherEntityAddress = ViewBindings.findChildViewById(rootView, id);
      if (otherEntityAddress == null) {
        break missingId;
      }

      id = R.id.otherEntityGroup;
      LinearLayout otherEntityGroup = ViewBindings.findChildViewById(rootView, id);
      if (otherEntityGroup == null) {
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

      // Every argument has passed a null check above, which is what keeps the constructor's
      // non-null parameters true.
      return new EmailListCellBinding(rootView, address, alertSpacer, cellContainer,
          threatIndicator, directionIndicator, iconAndThreatContainer, otherEntityAddress,
          otherEntityGroup, primaryIconContainer, primaryRead, primarySubtitle, primaryTitle,
          textConstraint);
    }
    // Example: if address, alert_spacer and cellContainerView are present but
    // circlarThreatIndicator is not, id equals R.id.circlarThreatIndicator here. The nine later
    // ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
