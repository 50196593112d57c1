/*
 * Binds the recipient-details layout R.layout.fragment_email_recipient_details to typed references
 * found through twenty-one id lookups. Twenty of those views are stored directly, and one serves
 * only as the root of a nested ThreatIndicatorDetailBinding. inflate inflates that layout and
 * passes it to bind, and bind can also be called on a view that is already inflated. bind resolves
 * ids in a fixed order and throws on the first one that is missing. The root LinearLayout is
 * stored twice: privately as root behind getRoot, and publicly as rootLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;
import com.zallenia.zallenia.ui.views.email.EmailDetailTagSummaryView;

public final class EmailDetailRecipientsBinding implements ViewBinding {
  /**
   * Held privately for getRoot; the public rootLayout field refers to this same object.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView anomalyIndicators;

  @NonNull
  public final RecyclerView detailsList;

  @NonNull
  public final CustomTypefaceTextView directionIndicator;

  @NonNull
  public final LinearLayout emailDetailsContainer;

  @NonNull
  public final TouchInterceptableNestedScrollView emailDetailsParentScrollview;

  @NonNull
  public final TextView emailDetailsTitle;

  @NonNull
  public final LinearLayout emailListContainer;

  @NonNull
  public final TextView emailRecipientsDetail;

  @NonNull
  public final TextView emailSenderAddressDetail;

  @NonNull
  public final LinearLayout emailStack;

  @NonNull
  public final EmailDetailTagSummaryView emailTagsActionsSummary;

  @NonNull
  public final TextView emailTimestamp;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final LinearLayout headerDetailsStack;

  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final LoadableLinearLayout infoPageLoadingView;

  @NonNull
  public final ConstraintLayout selectRecipientButton;

  @NonNull
  public final TextView selectRecipientButtonLabel;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * A nested binding built by ThreatIndicatorDetailBinding.bind from the view with id
   * threat_indicator_layout; that view is not stored as a field of its own.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * The same object as root, taken from the cast of rootView in bind rather than from an id
   * lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Parameter order matches the field order and the argument order in bind. Swapping two arguments
   * of the same type, such as the several LinearLayouts or TextViews, would still compile and
   * would silently put views in the wrong fields.
   */
  private EmailDetailRecipientsBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView anomalyIndicators, @NonNull RecyclerView detailsList,
      @NonNull CustomTypefaceTextView directionIndicator,
      @NonNull LinearLayout emailDetailsContainer,
      @NonNull TouchInterceptableNestedScrollView emailDetailsParentScrollview,
      @NonNull TextView emailDetailsTitle, @NonNull LinearLayout emailListContainer,
      @NonNull TextView emailRecipientsDetail, @NonNull TextView emailSenderAddressDetail,
      @NonNull LinearLayout emailStack, @NonNull EmailDetailTagSummaryView emailTagsActionsSummary,
      @NonNull TextView emailTimestamp, @NonNull LinearLayout headerContainer,
      @NonNull LinearLayout headerDetailsStack, @NonNull LoadableLinearLayout headerLoadableView,
      @NonNull LoadableLinearLayout infoPageLoadingView,
      @NonNull ConstraintLayout selectRecipientButton,
      @NonNull TextView selectRecipientButtonLabel, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout,
      @NonNull LinearLayout topContainer, @NonNull LinearLayout rootLayout) {
    this.root = root;
    this.anomalyIndicators = anomalyIndicators;
    this.detailsList = detailsList;
    this.directionIndicator = directionIndicator;
    this.emailDetailsContainer = emailDetailsContainer;
    this.emailDetailsParentScrollview = emailDetailsParentScrollview;
    this.emailDetailsTitle = emailDetailsTitle;
    this.emailListContainer = emailListContainer;
    this.emailRecipientsDetail = emailRecipientsDetail;
    this.emailSenderAddressDetail = emailSenderAddressDetail;
    this.emailStack = emailStack;
    this.emailTagsActionsSummary = emailTagsActionsSummary;
    this.emailTimestamp = emailTimestamp;
    this.headerContainer = headerContainer;
    this.headerDetailsStack = headerDetailsStack;
    this.headerLoadableView = headerLoadableView;
    this.infoPageLoadingView = infoPageLoadingView;
    this.selectRecipientButton = selectRecipientButton;
    this.selectRecipientButtonLabel = selectRecipientButtonLabel;
    this.swiperefresh = swiperefresh;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.topContainer = topContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmailDetailRecipientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is given to the inflater only for layout params. Passing attachToParent as
   * true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static EmailDetailRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_email_recipient_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is reached after the optional addView, so a failed bind leaves the inflated view
    // already attached to parent.
    return bind(root);
  }

  /**
   * Every one of the twenty-one lookups must succeed before anything is constructed. The nested
   * ThreatIndicatorDetailBinding is built midway, so its bind has already run even when a later
   * lookup, such as top_container, then fails.
   */
  @NonNull
  public static EmailDetailRecipientsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view is named in the exception.
    int id;
    // Breaking out of this block is the only way to reach the throw below.
    missingId: {
      id = R.id.anomaly_indicators;
      RecyclerView anomalyIndicators = ViewBindings.findChildViewById(rootView, id);
      if (anomalyIndicators == null) {
        break missingId;
      }

      id = R.id.details_list;
      RecyclerView detailsList = ViewBindings.findChildViewById(rootView, id);
      if (detailsList == null) {
        break missingId;
      }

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
      // The generic lookup is cast on assignment, so a view with this id but of another class
      // throws ClassCastException instead of the missing-id message.
      TouchInterceptableNestedScrollView emailDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.email_details_title;
      TextView emailDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailDetailsTitle == null) {
        break missingId;
      }

      // Unlike the snake_case ids around it, this id is spelled emailListContainer, and the view
      // in the layout must carry exactly that spelling.
      id = R.id.emailListContainer;
      LinearLayout emailListContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailListContainer == null) {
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

      id = R.id.email_tags_actions_summary;
      EmailDetailTagSummaryView emailTagsActionsSummary = ViewBindings.findChildViewById(rootView, id);
      if (emailTagsActionsSummary == null) {
        break missingId;
      }

      id = R.id.email_timestamp;
      TextView emailTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (emailTimestamp == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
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

      id = R.id.info_page_loading_view;
      LoadableLinearLayout infoPageLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageLoadingView == null) {
        break missingId;
      }

      id = R.id.select_recipient_button;
      ConstraintLayout selectRecipientButton = ViewBindings.findChildViewById(rootView, id);
      if (selectRecipientButton == null) {
        break missingId;
      }

      id = R.id.select_recipient_button_label;
      TextView selectRecipientButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectRecipientButtonLabel == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // Looked up as a plain View because it is used only as the root handed to the nested bind
      // next.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates out of this method, since nothing here
      // catches it.
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // Cast without an id lookup. If the root is not a LinearLayout, ClassCastException is thrown
      // here, before the constructor is reached.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The first argument repeats the cast above on the same object, so root and rootLayout end
      // up identical.
      return new EmailDetailRecipientsBinding((LinearLayout) rootView, anomalyIndicators, detailsList,
          directionIndicator, emailDetailsContainer, emailDetailsParentScrollview, emailDetailsTitle,
          emailListContainer, emailRecipientsDetail, emailSenderAddressDetail, emailStack,
          emailTagsActionsSummary, emailTimestamp, headerContainer, headerDetailsStack,
          headerLoadableView, infoPageLoadingView, selectRecipientButton, selectRecipientButtonLabel,
          swiperefresh, binding_threatIndicatorLayout, topContainer, rootLayout);
    }
    // After a break, id is the id of the failed lookup. For example, if swiperefresh is absent,
    // the message names id/swiperefresh and the nested threat indicator binding has not yet been
    // built.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whichever view is missing; nothing in this class catches
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
