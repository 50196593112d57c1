/*
 * Binds the fragment_email_details layout, whose root must be a LinearLayout, into typed
 * references to its header texts, recipient list, search field, scroll and refresh containers, and
 * a nested threat-indicator binding. inflate creates a detached root, adds it to the parent on
 * request, and calls bind. bind resolves each child in a fixed order, stops at the first one
 * missing, and throws a NullPointerException carrying its resource name. The
 * threat_indicator_layout section is handed to ThreatIndicatorDetailBinding.bind, so that class
 * binds its inner views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

/**
 * Every reference is set once by bind and is final; the binding does not follow later changes to
 * the view tree.
 */
public final class EmailDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTypefaceTextView directionIndicator;

  @NonNull
  public final LinearLayout emailDetailsContainer;

  @NonNull
  public final TouchInterceptableScrollView emailDetailsParentScrollview;

  @NonNull
  public final TextView emailDetailsTitle;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout emailMasterDetailsContainer;

  @NonNull
  public final EditText emailRecipientSearch;

  @NonNull
  public final TextView emailRecipientsDetail;

  @NonNull
  public final TextView emailSenderAddressDetail;

  @NonNull
  public final LinearLayout emailStack;

  @NonNull
  public final TextView emailTimestamp;

  @NonNull
  public final LinearLayout headerDetailsStack;

  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final RecyclerView recipientsList;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Holds a nested binding rather than a view; it is built from the view found under
   * threat_indicator_layout.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * The same object as the private rootView and the value getRoot returns, exposed here as a
   * public field.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Stores each argument as given; bind passes the root, cast to LinearLayout, for both rootView
   * and rootLayout.
   */
  private EmailDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTypefaceTextView directionIndicator, @NonNull LinearLayout emailDetailsContainer,
      @NonNull TouchInterceptableScrollView emailDetailsParentScrollview, @NonNull TextView emailDetailsTitle,
      @NonNull FixedMaxHeightExpandingLinearLayout emailMasterDetailsContainer,
      @NonNull EditText emailRecipientSearch, @NonNull TextView emailRecipientsDetail,
      @NonNull TextView emailSenderAddressDetail, @NonNull LinearLayout emailStack,
      @NonNull TextView emailTimestamp,
      @NonNull LinearLayout headerDetailsStack, @NonNull LoadableLinearLayout headerLoadableView,
      @NonNull RecyclerView recipientsList,
      @NonNull TextView summaryText, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout, @NonNull LinearLayout topContainer,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.directionIndicator = directionIndicator;
    this.emailDetailsContainer = emailDetailsContainer;
    this.emailDetailsParentScrollview = emailDetailsParentScrollview;
    this.emailDetailsTitle = emailDetailsTitle;
    this.emailMasterDetailsContainer = emailMasterDetailsContainer;
    this.emailRecipientSearch = emailRecipientSearch;
    this.emailRecipientsDetail = emailRecipientsDetail;
    this.emailSenderAddressDetail = emailSenderAddressDetail;
    this.emailStack = emailStack;
    this.emailTimestamp = emailTimestamp;
    this.headerDetailsStack = headerDetailsStack;
    this.headerLoadableView = headerLoadableView;
    this.recipientsList = recipientsList;
    this.summaryText = summaryText;
    this.swiperefresh = swiperefresh;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.topContainer = topContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout parameters and returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the root is added by addView below,
    // and parent is used here only for layout parameters.
    View root = inflater.inflate(R.layout.fragment_email_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks seventeen child IDs in declaration order; a miss leaves the block at once, so later IDs
   * go unchecked and only the first missing one appears in the message.
   */
  @NonNull
  public static EmailDetailsBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its ID.
    int id;
    missingId: {
      id = R.id.direction_indicator;
      CustomTypefaceTextView directionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (directionIndicator == null) {
        break missingId;
      }

      id = R.id.email_details_container;
      LinearLayout emailDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsContainer == null) {
        break missingId;
      }

      id = R.id.email_details_parent_scrollview;
      // The local type fixes the expected class; a view of another class under this ID throws
      // ClassCastException on assignment instead of yielding null.
      TouchInterceptableScrollView emailDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.email_details_title;
      TextView emailDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsTitle == null) {
        break missingId;
      }

      id = R.id.emailMasterDetailsContainer;
      FixedMaxHeightExpandingLinearLayout emailMasterDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailMasterDetailsContainer == null) {
        break missingId;
      }

      id = R.id.emailRecipientSearch;
      EditText emailRecipientSearch = ViewBindings.findChildViewById(rootView, id);
      if (emailRecipientSearch == null) {
        break missingId;
      }

      id = R.id.email_recipients_detail;
      TextView emailRecipientsDetail = ViewBindings.findChildViewById(rootView, id);
      if (emailRecipientsDetail == null) {
        break missingId;
      }

      id = R.id.email_sender_address_detail;
      TextView emailSenderAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (emailSenderAddressDetail == null) {
        break missingId;
      }

      id = R.id.email_stack;
      LinearLayout emailStack = ViewBindings.findChildViewById(rootView, id);
      if (emailStack == null) {
        break missingId;
      }

      id = R.id.email_timestamp;
      TextView emailTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (emailTimestamp == null) {
        break missingId;
      }

      id = R.id.header_details_stack;
      LinearLayout headerDetailsStack = ViewBindings.findChildViewById(rootView, id);
      if (headerDetailsStack == null) {
        break missingId;
      }

      id = R.id.header_loadable_view;
      LoadableLinearLayout headerLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadableView == null) {
        break missingId;
      }

      id = R.id.recipientsList;
      RecyclerView recipientsList = ViewBindings.findChildViewById(rootView, id);
      if (recipientsList == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // Looked up as a plain View because only its presence is checked here; its inner views are
      // resolved by the nested bind on the next line.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      // Runs before top_container is looked up, so any exception from the nested bind is raised
      // first, even if top_container is also missing.
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and a different root type throws
      // ClassCastException after all children were found; the one cast object fills both rootView
      // and rootLayout.
      LinearLayout rootView_ = (LinearLayout) rootView;
      return new EmailDetailsBinding(rootView_, directionIndicator, emailDetailsContainer,
          emailDetailsParentScrollview, emailDetailsTitle, emailMasterDetailsContainer,
          emailRecipientSearch, emailRecipientsDetail, emailSenderAddressDetail, emailStack,
          emailTimestamp, headerDetailsStack, headerLoadableView, recipientsList, summaryText,
          swiperefresh, binding_threatIndicatorLayout, topContainer, rootView_);
    }
    // id holds the last ID assigned before the break. For example, if email_stack is missing, the
    // message names email_stack and email_timestamp is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
