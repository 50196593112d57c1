/*
 * Binds the views of email_recipient_list_cell to typed fields. The layout's views are inflated
 * straight into a caller-supplied parent, and that parent itself becomes the binding's root.
 * inflate therefore takes a required parent and no attach flag, then hands the parent to bind.
 * bind looks up nine views under whatever view it is given, in a fixed order. It returns a binding
 * only when all are found and throws on the first one missing. Because no cast is applied, the
 * root can be any View type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.email.EmailCellContainerView;

public final class EmailRecipientListCellBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind, which is why it is
   * typed as a plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout alertSpacer;

  @NonNull
  public final EmailCellContainerView cellContainerView;

  @NonNull
  public final ImageView circleIconHighlight;

  @NonNull
  public final CustomTypefaceTextView directionIndicator;

  @NonNull
  public final RecyclerView flags;

  @NonNull
  public final LinearLayout iconAndThreatContainer;

  @NonNull
  public final TextView primaryRead;

  @NonNull
  public final TextView recipientAddress;

  @NonNull
  public final LinearLayout textConstraint;

  /**
   * Private; bind calls it only after all nine lookups have returned non-null views.
   */
  private EmailRecipientListCellBinding(@NonNull View rootView, @NonNull LinearLayout alertSpacer,
      @NonNull EmailCellContainerView cellContainerView, @NonNull ImageView circleIconHighlight,
      @NonNull CustomTypefaceTextView directionIndicator, @NonNull RecyclerView flags,
      @NonNull LinearLayout iconAndThreatContainer, @NonNull TextView primaryRead,
      @NonNull TextView recipientAddress, @NonNull LinearLayout textConstraint) {
    this.rootView = rootView;
    this.alertSpacer = alertSpacer;
    this.cellContainerView = cellContainerView;
    this.circleIconHighlight = circleIconHighlight;
    this.directionIndicator = directionIndicator;
    this.flags = flags;
    this.iconAndThreatContainer = iconAndThreatContainer;
    this.primaryRead = primaryRead;
    this.recipientAddress = recipientAddress;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailRecipientListCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks the contract at run time even though parent is annotated non-null, failing with the
    // message parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so after this call they can
    // be found from parent.
    inflater.inflate(R.layout.email_recipient_list_cell, parent);
    // The parent is bound rather than a separate root, so getRoot on the returned binding gives
    // back that same parent.
    return bind(parent);
  }

  @NonNull
  public static EmailRecipientListCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // A missing view breaks out of this block with id still set to its id; the return inside is
    // reached only when all nine lookups succeed.
    missingId: {
      id = R.id.alert_spacer;
      LinearLayout alertSpacer = ViewBindings.findChildViewById(rootView, id);
      if (alertSpacer == null) {
        break missingId;
      }

      id = R.id.cellContainerView;
      EmailCellContainerView cellContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cellContainerView == null) {
        break missingId;
      }

      id = R.id.circle_icon_highlight;
      ImageView circleIconHighlight = ViewBindings.findChildViewById(rootView, id);
      if (circleIconHighlight == null) {
        break missingId;
      }

      id = R.id.direction_indicator;
      CustomTypefaceTextView directionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (directionIndicator == null) {
        break missingId;
      }

      id = R.id.flags;
      RecyclerView flags = ViewBindings.findChildViewById(rootView, id);
      if (flags == null) {
        break missingId;
      }

      id = R.id.icon_and_threat_container;
      LinearLayout iconAndThreatContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconAndThreatContainer == null) {
        break missingId;
      }

      id = R.id.primary_read;
      TextView primaryRead = ViewBindings.findChildViewById(rootView, id);
      if (primaryRead == null) {
        break missingId;
      }

      id = R.id.recipient_address;
      TextView recipientAddress = ViewBindings.findChildViewById(rootView, id);
      if (recipientAddress == null) {
        break missingId;
      }

      id = R.id.text_constraint;
      LinearLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      // rootView is passed on without a cast, so no check of the root's type happens here.
      return new EmailRecipientListCellBinding(rootView, alertSpacer, cellContainerView,
          circleIconHighlight, directionIndicator, flags, iconAndThreatContainer, primaryRead,
          recipientAddress, textConstraint);
    }
    // Converts the failing id to its resource name for the message, for example the entry name
    // flags when the RecyclerView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
