/*
 * Wraps the inflated summary layout and holds a typed reference to each of its fifteen required
 * child views, plus the root LinearLayout. Callers build an instance through either inflate
 * overload, which inflates R.layout.email_actions_summary and hands the result to bind, or they
 * call bind directly on a view that already holds that layout. bind looks up each child by id in a
 * fixed order. It either returns a fully populated binding or throws, so a constructed instance
 * never holds a null view. All fields are final and are set once in the private constructor.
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

public final class EmailActionsSummaryBinding implements ViewBinding {
  /**
   * The same view that bind received, kept private and exposed through getRoot typed as a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final View backgroundSectionLeft;

  @NonNull
  public final View backgroundSectionRight;

  @NonNull
  public final Guideline guideVertical;

  @NonNull
  public final TextView numberActionedTitle;

  @NonNull
  public final TextView numberActionedValue;

  @NonNull
  public final TextView numberUsersTitle;

  @NonNull
  public final TextView numberUsersValue;

  @NonNull
  public final CircularThreatIndicator percentEmailsActioned;

  @NonNull
  public final TextView percentHelperText;

  @NonNull
  public final TextView percentTextValue;

  @NonNull
  public final TextView timeframeTitle;

  @NonNull
  public final TextView timeframeValue;

  /**
   * Its id comes from butterknife.R.id.title, while every other lookup in bind uses the imported
   * R.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalCountTitle;

  @NonNull
  public final TextView totalCountValue;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private EmailActionsSummaryBinding(@NonNull LinearLayout root,
      @NonNull View backgroundSectionLeft, @NonNull View backgroundSectionRight,
      @NonNull Guideline guideVertical, @NonNull TextView numberActionedTitle,
      @NonNull TextView numberActionedValue, @NonNull TextView numberUsersTitle,
      @NonNull TextView numberUsersValue, @NonNull CircularThreatIndicator percentEmailsActioned,
      @NonNull TextView percentHelperText, @NonNull TextView percentTextValue,
      @NonNull TextView timeframeTitle, @NonNull TextView timeframeValue, @NonNull TextView title,
      @NonNull TextView totalCountTitle, @NonNull TextView totalCountValue) {
    this.root = root;
    this.backgroundSectionLeft = backgroundSectionLeft;
    this.backgroundSectionRight = backgroundSectionRight;
    this.guideVertical = guideVertical;
    this.numberActionedTitle = numberActionedTitle;
    this.numberActionedValue = numberActionedValue;
    this.numberUsersTitle = numberUsersTitle;
    this.numberUsersValue = numberUsersValue;
    this.percentEmailsActioned = percentEmailsActioned;
    this.percentHelperText = percentHelperText;
    this.percentTextValue = percentTextValue;
    this.timeframeTitle = timeframeTitle;
    this.timeframeValue = timeframeValue;
    this.title = title;
    this.totalCountTitle = totalCountTitle;
    this.totalCountValue = totalCountValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout params from a
   * parent.
   */
  @NonNull
  public static EmailActionsSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot set to false, so a non-null parent only
   * supplies layout params and the attaching happens at the addView below. Passing attachToParent
   * as true with a null parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static EmailActionsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_actions_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child is missing, the exception is thrown
    // while the root is already attached to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when all fifteen ids resolve. If a view is found under an id but has
   * another type, it fails with ClassCastException at its assignment instead of with the
   * missing-id message.
   */
  @NonNull
  public static EmailActionsSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view is named in the exception.
    int id;
    // Every failed lookup breaks out of this block to the throw below, and only the return at the
    // block's end skips that throw.
    missingId: {
      id = R.id.background_section_left;
      // findChildViewById searches the children of rootView, so each id must belong to a
      // descendant and not to the root itself.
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
      // The Guideline is required like any other child, so removing it from the layout makes bind
      // throw even though nothing else here reads it.
      Guideline guideVertical = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical == null) {
        break missingId;
      }

      id = R.id.number_actioned_title;
      TextView numberActionedTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberActionedTitle == null) {
        break missingId;
      }

      id = R.id.number_actioned_value;
      TextView numberActionedValue = ViewBindings.findChildViewById(rootView, id);
      if (numberActionedValue == null) {
        break missingId;
      }

      id = R.id.number_users_title;
      TextView numberUsersTitle = ViewBindings.findChildViewById(rootView, id);
      if (numberUsersTitle == null) {
        break missingId;
      }

      id = R.id.number_users_value;
      TextView numberUsersValue = ViewBindings.findChildViewById(rootView, id);
      if (numberUsersValue == null) {
        break missingId;
      }

      id = R.id.percent_emails_actioned;
      CircularThreatIndicator percentEmailsActioned = ViewBindings.findChildViewById(rootView, id);
      if (percentEmailsActioned == null) {
        break missingId;
      }

      id = R.id.percent_helper_text;
      TextView percentHelperText = ViewBindings.findChildViewById(rootView, id);
      if (percentHelperText == null) {
        break missingId;
      }

      id = R.id.percent_text_value;
      TextView percentTextValue = ViewBindings.findChildViewById(rootView, id);
      if (percentTextValue == null) {
        break missingId;
      }

      id = R.id.timeframe_title;
      TextView timeframeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeframeTitle == null) {
        break missingId;
      }

      id = R.id.timeframe_value;
      TextView timeframeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeframeValue == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total_count_title;
      TextView totalCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalCountTitle == null) {
        break missingId;
      }

      id = R.id.total_count_value;
      TextView totalCountValue = ViewBindings.findChildViewById(rootView, id);
      if (totalCountValue == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new EmailActionsSummaryBinding((LinearLayout) rootView, backgroundSectionLeft,
          backgroundSectionRight, guideVertical, numberActionedTitle, numberActionedValue,
          numberUsersTitle, numberUsersValue, percentEmailsActioned, percentHelperText,
          percentTextValue, timeframeTitle, timeframeValue, title, totalCountTitle,
          totalCountValue);
    }
    // After a break, id still holds the id that failed. For example, if timeframe_title is absent,
    // the checks stop there and getResourceName returns its full resource name, ending in
    // id/timeframe_title.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so callers see the same exception
    // type whichever view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
