/*
 * Binds the email_top_category layout: a LinearLayout root holding background views, a guideline,
 * title/value text pairs for attachments, links and recipients, a CircularThreatIndicator and
 * several text views. inflate() creates the tree from the layout resource and hands its root to
 * bind(). bind() looks up all thirteen children by id in a fixed order and builds the binding only
 * when every one is found. The root itself is never matched by id; it is only cast to LinearLayout
 * and kept for getRoot().
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;

public final class EmailTopCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backgroundSectionLeft;

  @NonNull
  public final View backgroundSectionRight;

  /**
   * Found by id anywhere below the root; a view of another class under that id fails the
   * assignment in bind() with ClassCastException.
   */
  @NonNull
  public final Guideline guideVertical;

  @NonNull
  public final TextView numberAttachmentsTitle;

  @NonNull
  public final TextView numberAttachmentsValue;

  @NonNull
  public final TextView numberLinksTitle;

  @NonNull
  public final TextView numberLinksValue;

  @NonNull
  public final TextView numberRecipientsTitle;

  @NonNull
  public final TextView numberRecipientsValue;

  /**
   * Typed as the app's CircularThreatIndicator view, so the layout must declare that class under
   * percent_email_anomaly for bind() to succeed.
   */
  @NonNull
  public final CircularThreatIndicator percentEmailAnomaly;

  @NonNull
  public final TextView targetEmailAddress;

  @NonNull
  public final TextView textNumberEmail;

  @NonNull
  public final TextView textNumberTotal;

  private EmailTopCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull View backgroundSectionLeft, @NonNull View backgroundSectionRight,
      @NonNull Guideline guideVertical, @NonNull TextView numberAttachmentsTitle,
      @NonNull TextView numberAttachmentsValue, @NonNull TextView numberLinksTitle,
      @NonNull TextView numberLinksValue, @NonNull TextView numberRecipientsTitle,
      @NonNull TextView numberRecipientsValue, @NonNull CircularThreatIndicator percentEmailAnomaly,
      @NonNull TextView targetEmailAddress, @NonNull TextView textNumberEmail,
      @NonNull TextView textNumberTotal) {
    this.rootView = rootView;
    this.backgroundSectionLeft = backgroundSectionLeft;
    this.backgroundSectionRight = backgroundSectionRight;
    this.guideVertical = guideVertical;
    this.numberAttachmentsTitle = numberAttachmentsTitle;
    this.numberAttachmentsValue = numberAttachmentsValue;
    this.numberLinksTitle = numberLinksTitle;
    this.numberLinksValue = numberLinksValue;
    this.numberRecipientsTitle = numberRecipientsTitle;
    this.numberRecipientsValue = numberRecipientsValue;
    this.percentEmailAnomaly = percentEmailAnomaly;
    this.targetEmailAddress = targetEmailAddress;
    this.textNumberEmail = textNumberEmail;
    this.textNumberTotal = textNumberTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailTopCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailTopCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated root; parent only supplies layout
    // params and may be null.
    View root = inflater.inflate(R.layout.email_top_category, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailTopCategoryBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    // Views found before a break are discarded. For example, if number_links_title is absent, the
    // first five lookups succeed and the sixth returns null. The message then names
    // number_links_title, and the later seven ids are never checked.
    missingId: {
      id = R.id.background_section_left;
      // findChildViewById searches the root's descendants but not the root, and returns null when
      // the root is not a ViewGroup; in that case this first lookup fails and the exception names
      // background_section_left.
      View backgroundSectionLeft = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSectionLeft == null) {
        break missingId;
      }

      id = R.id.background_section_right;
      View backgroundSectionRight = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSectionRight == null) {
        break missingId;
      }

      id = R.id.guide_vertical;
      Guideline guideVertical = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical == null) {
        break missingId;
      }

      id = R.id.number_attachments_title;
      TextView numberAttachmentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberAttachmentsTitle == null) {
        break missingId;
      }

      id = R.id.number_attachments_value;
      TextView numberAttachmentsValue = ViewBindings.findChildViewById(rootView, id);
      if (numberAttachmentsValue == null) {
        break missingId;
      }

      id = R.id.number_links_title;
      TextView numberLinksTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberLinksTitle == null) {
        break missingId;
      }

      id = R.id.number_links_value;
      TextView numberLinksValue = ViewBindings.findChildViewById(rootView, id);
      if (numberLinksValue == null) {
        break missingId;
      }

      id = R.id.number_recipients_title;
      TextView numberRecipientsTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberRecipientsTitle == null) {
        break missingId;
      }

      id = R.id.number_recipients_value;
      TextView numberRecipientsValue = ViewBindings.findChildViewById(rootView, id);
      if (numberRecipientsValue == null) {
        break missingId;
      }

      id = R.id.percent_email_anomaly;
      CircularThreatIndicator percentEmailAnomaly = ViewBindings.findChildViewById(rootView, id);
      if (percentEmailAnomaly == null) {
        break missingId;
      }

      id = R.id.target_email_address;
      TextView targetEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (targetEmailAddress == null) {
        break missingId;
      }

      id = R.id.text_number_email;
      TextView textNumberEmail = ViewBindings.findChildViewById(rootView, id);
      if (textNumberEmail == null) {
        break missingId;
      }

      id = R.id.text_number_total;
      TextView textNumberTotal = ViewBindings.findChildViewById(rootView, id);
      if (textNumberTotal == null) {
        break missingId;
      }

      // Only reached when all thirteen lookups returned non-null views; the root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new EmailTopCategoryBinding((LinearLayout) rootView, backgroundSectionLeft,
          backgroundSectionRight, guideVertical, numberAttachmentsTitle, numberAttachmentsValue,
          numberLinksTitle, numberLinksValue, numberRecipientsTitle, numberRecipientsValue,
          percentEmailAnomaly, targetEmailAddress, textNumberEmail, textNumberTotal);
    }
    // Turns the int id into its full resource name for the message; an id with no matching
    // resource would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
