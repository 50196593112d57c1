/*
 * Holds typed references to the views of the fragment_email_campaign_details layout. Inflate loads
 * that layout and hands the root to bind. Bind searches for nine required children by id in a
 * fixed order and throws a NullPointerException naming the first one not found. When all are
 * present, it returns a binding whose private root and public rootView1 field are the same
 * LinearLayout. Callers can therefore use either rootView1 or getRoot for the root, and every
 * child reference is final once bound.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

/**
 * View binding for the fragment_email_campaign_details layout.
 */
public final class EmailCampaignDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout campaignStack;

  @NonNull
  public final TextView campaignSummaryText;

  @NonNull
  public final LinearLayout emailDetailsContainer;

  @NonNull
  public final TouchInterceptableScrollView emailDetailsParentScrollview;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout emailListContainer;

  @NonNull
  public final RecyclerView emailsList;

  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Same object that getRoot returns, because bind passes the one cast root for both parameters.
   */
  @NonNull
  public final LinearLayout rootView1;

  /**
   * Only bind calls this, with every view already checked for null.
   */
  private EmailCampaignDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout campaignStack, @NonNull TextView campaignSummaryText,
      @NonNull LinearLayout emailDetailsContainer,
      @NonNull TouchInterceptableScrollView emailDetailsParentScrollview,
      @NonNull FixedMaxHeightExpandingLinearLayout emailListContainer,
      @NonNull RecyclerView emailsList, @NonNull LoadableLinearLayout headerLoadableView,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull LinearLayout topContainer,
      @NonNull LinearLayout rootView1) {
    this.rootView = rootView;
    this.campaignStack = campaignStack;
    this.campaignSummaryText = campaignSummaryText;
    this.emailDetailsContainer = emailDetailsContainer;
    this.emailDetailsParentScrollview = emailDetailsParentScrollview;
    this.emailListContainer = emailListContainer;
    this.emailsList = emailsList;
    this.headerLoadableView = headerLoadableView;
    this.swiperefresh = swiperefresh;
    this.topContainer = topContainer;
    this.rootView1 = rootView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root without a parent and without layout params from a container. The caller
   * attaches it.
   */
  @NonNull
  public static EmailCampaignDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailCampaignDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still supplies layout params even though the inflater does not attach.
    // addView below attaches only when asked.
    View root = inflater.inflate(R.layout.fragment_email_campaign_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailCampaignDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first null. For example, if email_details_container and emails_list are
    // both missing, the error names only email_details_container.
    missingId: {
      LinearLayout campaignStack = ViewBindings.findChildViewById(rootView, R.id.campaign_stack);
      if (campaignStack == null) {
        id = R.id.campaign_stack;
        break missingId;
      }

      TextView campaignSummaryText = ViewBindings.findChildViewById(rootView, R.id.campaign_summary_text);
      if (campaignSummaryText == null) {
        id = R.id.campaign_summary_text;
        break missingId;
      }

      LinearLayout emailDetailsContainer = ViewBindings.findChildViewById(rootView, R.id.email_details_container);
      if (emailDetailsContainer == null) {
        id = R.id.email_details_container;
        break missingId;
      }

      // The scroll view and the list container are found the same way as the other children.
      // Holding them here makes no assumption about how they nest.
      TouchInterceptableScrollView emailDetailsParentScrollview = ViewBindings.findChildViewById(rootView, R.id.email_details_parent_scrollview);
      if (emailDetailsParentScrollview == null) {
        id = R.id.email_details_parent_scrollview;
        break missingId;
      }

      FixedMaxHeightExpandingLinearLayout emailListContainer = ViewBindings.findChildViewById(rootView, R.id.emailListContainer);
      if (emailListContainer == null) {
        id = R.id.emailListContainer;
        break missingId;
      }

      RecyclerView emailsList = ViewBindings.findChildViewById(rootView, R.id.emails_list);
      if (emailsList == null) {
        id = R.id.emails_list;
        break missingId;
      }

      LoadableLinearLayout headerLoadableView = ViewBindings.findChildViewById(rootView, R.id.header_loadable_view);
      if (headerLoadableView == null) {
        id = R.id.header_loadable_view;
        break missingId;
      }

      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, R.id.swiperefresh);
      if (swiperefresh == null) {
        id = R.id.swiperefresh;
        break missingId;
      }

      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, R.id.top_container);
      if (topContainer == null) {
        id = R.id.top_container;
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup. It is reached only after all nine
      // children were found, so a wrong root type shows up only when nothing is missing.
      LinearLayout rootView1 = (LinearLayout) rootView;

      // rootView1 fills both the first and last parameters, which makes the private root and the
      // public rootView1 the same view.
      return new EmailCampaignDetailsBinding(rootView1, campaignStack,
          campaignSummaryText, emailDetailsContainer, emailDetailsParentScrollview,
          emailListContainer, emailsList, headerLoadableView, swiperefresh, topContainer, rootView1);
    }
    // Converts the recorded id to its full resource name, so the exception message names the
    // missing view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
