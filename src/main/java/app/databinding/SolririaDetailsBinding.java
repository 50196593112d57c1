/*
 * Gives typed access to the views of fragment_solriria_details, including a nested
 * ThreatIndicatorDetailBinding for the threat indicator section. Both inflate overloads build the
 * tree from that layout and pass its root to bind. bind looks up each required view in a fixed
 * order and stops at the first absent one, throwing a NullPointerException that names it. Only
 * after every lookup succeeds does bind call the private constructor, which stores each view as
 * given; getRoot later returns the same LinearLayout that bind received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.AlertCell;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

/**
 * Holds every view that bind() finds in fragment_solriria_details. Instances come only from
 * bind(), which throws unless each lookup succeeds, so no field is ever null and callers need no
 * null checks.
 */
public final class SolririaDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.solriria_action_type_label. It is the first id bind checks, so its absence is
   * reported even when later views are also absent.
   */
  @NonNull
  public final TextView actionTypeLabel;

  /**
   * Typed as FixedMaxHeightExpandingLinearLayout, so the layout must declare that class at
   * R.id.solriria_details_container, or bind fails at the typed assignment.
   */
  @NonNull
  public final FixedMaxHeightExpandingLinearLayout solririaDetailsContainer;

  /**
   * One of three TouchInterceptableNestedScrollView fields; the info page, model page and parent
   * scroll view each have their own id and their own check in bind.
   */
  @NonNull
  public final TouchInterceptableNestedScrollView solririaDetailsInfoPage;

  @NonNull
  public final TouchInterceptableNestedScrollView solririaDetailsModelPage;

  @NonNull
  public final TouchInterceptableNestedScrollView solririaDetailsParentScrollview;

  @NonNull
  public final TextView solririaDetailsTitle;

  @NonNull
  public final TextView solririaEndDetail;

  @NonNull
  public final TextView solririaRelatedModelDetailsCategory;

  @NonNull
  public final TextView solririaRelatedModelDetailsDescription;

  /**
   * Bound to R.id.solriria_related_model_details_details_section, which has a doubled "details"
   * that the field name drops.
   */
  @NonNull
  public final LinearLayout solririaRelatedModelDetailsSection;

  @NonNull
  public final TextView solririaRelatedModelDetailsName;

  @NonNull
  public final LinearLayout solririaStack;

  @NonNull
  public final TextView solririaStartDetail;

  @NonNull
  public final TextView solririaSubtitle;

  @NonNull
  public final LinearLayout solririaTriggerGroup;

  /**
   * btnTabInfo and btnTabModelDetails share the type TabItemView, so swapping them in the
   * constructor call would compile yet bind each field to the other tab.
   */
  @NonNull
  public final TabItemView btnTabInfo;

  @NonNull
  public final TabItemView btnTabModelDetails;

  /**
   * Typed as CustomTypefaceTextView rather than TextView, so R.id.device_icon in the layout must
   * be that class.
   */
  @NonNull
  public final CustomTypefaceTextView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceStack;

  /**
   * Bound to R.id.divider_3, not an id named divider, and typed as plain View, so only View
   * methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ProgressButton goToDeviceBtn;

  @NonNull
  public final ProgressButton goToModelBtn;

  /**
   * One of four LoadableLinearLayout fields, with infoPageLoadingView, modelDetailsLoader and
   * relatedBreachLoader, each found under its own id.
   */
  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final TextView infoSolririaBlocked;

  @NonNull
  public final TextView infoSolririaId;

  @NonNull
  public final TextView infoSolririaModel;

  @NonNull
  public final LinearLayout infoSolririaModelGroup;

  @NonNull
  public final LinearLayout infoSolririaSaasGroup;

  @NonNull
  public final TextView infoSolririaSaasService;

  @NonNull
  public final TextView infoSolririaState;

  /**
   * Bound to R.id.info_solriria_triggeredBy, the one mixed-case id among the info_solriria
   * lookups.
   */
  @NonNull
  public final TextView infoSolririaTriggeredBy;

  /**
   * Bound to R.id.info_device_ipaddress, all lower case; infoDeviceMacAddress likewise comes from
   * R.id.info_device_macaddress.
   */
  @NonNull
  public final TextView infoDeviceIpAddress;

  @NonNull
  public final TextView infoDeviceMacAddress;

  @NonNull
  public final TextView infoDeviceName;

  @NonNull
  public final TextView infoDeviceType;

  @NonNull
  public final LoadableLinearLayout infoPageLoadingView;

  /**
   * Bound to R.id.macAddressGroup, a camelCase id like the field, unlike most ids bind looks up.
   */
  @NonNull
  public final LinearLayout macAddressGroup;

  @NonNull
  public final LoadableLinearLayout modelDetailsLoader;

  @NonNull
  public final LoadableLinearLayout relatedBreachLoader;

  @NonNull
  public final AlertCell relatedModelBreachCell;

  @NonNull
  public final LinearLayout relatedModelBreachGroup;

  /**
   * Found by searching only under this binding's rootView, so a SwipeRefreshLayout with the same
   * id elsewhere in the window is never picked up.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Not a view but a nested binding, built by ThreatIndicatorDetailBinding.bind from the view
   * found at R.id.threat_indicator_layout; its children are reached through it rather than through
   * fields here.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Bound to R.id.view4 and typed as plain View. It is the last lookup in bind, so it is reported
   * absent only when every earlier view was found.
   */
  @NonNull
  public final View view4;

  /**
   * Private, so instances come only from bind, which passes every argument after its null checks.
   * Several neighbouring parameters share a type, such as the three scroll views and the many
   * TextViews, so argument order is the only thing tying each view to its field.
   */
  private SolririaDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView actionTypeLabel,
      @NonNull FixedMaxHeightExpandingLinearLayout solririaDetailsContainer,
      @NonNull TouchInterceptableNestedScrollView solririaDetailsInfoPage,
      @NonNull TouchInterceptableNestedScrollView solririaDetailsModelPage,
      @NonNull TouchInterceptableNestedScrollView solririaDetailsParentScrollview,
      @NonNull TextView solririaDetailsTitle, @NonNull TextView solririaEndDetail,
      @NonNull TextView solririaRelatedModelDetailsCategory,
      @NonNull TextView solririaRelatedModelDetailsDescription,
      @NonNull LinearLayout solririaRelatedModelDetailsSection,
      @NonNull TextView solririaRelatedModelDetailsName, @NonNull LinearLayout solririaStack,
      @NonNull TextView solririaStartDetail, @NonNull TextView solririaSubtitle,
      @NonNull LinearLayout solririaTriggerGroup, @NonNull TabItemView btnTabInfo,
      @NonNull TabItemView btnTabModelDetails, @NonNull CustomTypefaceTextView deviceIcon,
      @NonNull TextView deviceName, @NonNull LinearLayout deviceStack, @NonNull View divider,
      @NonNull ProgressButton goToDeviceBtn, @NonNull ProgressButton goToModelBtn,
      @NonNull LoadableLinearLayout headerLoadableView, @NonNull TextView infoSolririaBlocked,
      @NonNull TextView infoSolririaId, @NonNull TextView infoSolririaModel,
      @NonNull LinearLayout infoSolririaModelGroup, @NonNull LinearLayout infoSolririaSaasGroup,
      @NonNull TextView infoSolririaSaasService, @NonNull TextView infoSolririaState,
      @NonNull TextView infoSolririaTriggeredBy, @NonNull TextView infoDeviceIpAddress,
      @NonNull TextView infoDeviceMacAddress, @NonNull TextView infoDeviceName,
      @NonNull TextView infoDeviceType, @NonNull LoadableLinearLayout infoPageLoadingView,
      @NonNull LinearLayout macAddressGroup, @NonNull LoadableLinearLayout modelDetailsLoader,
      @NonNull LoadableLinearLayout relatedBreachLoader, @NonNull AlertCell relatedModelBreachCell,
      @NonNull LinearLayout relatedModelBreachGroup, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout,
      @NonNull LinearLayout topContainer, @NonNull View view4) {
    // Only references are stored here; no view is changed, detached or re-parented.
    this.rootView = rootView;
    this.actionTypeLabel = actionTypeLabel;
    this.solririaDetailsContainer = solririaDetailsContainer;
    this.solririaDetailsInfoPage = solririaDetailsInfoPage;
    this.solririaDetailsModelPage = solririaDetailsModelPage;
    this.solririaDetailsParentScrollview = solririaDetailsParentScrollview;
    this.solririaDetailsTitle = solririaDetailsTitle;
    this.solririaEndDetail = solririaEndDetail;
    this.solririaRelatedModelDetailsCategory = solririaRelatedModelDetailsCategory;
    this.solririaRelatedModelDetailsDescription = solririaRelatedModelDetailsDescription;
    this.solririaRelatedModelDetailsSection = solririaRelatedModelDetailsSection;
    this.solririaRelatedModelDetailsName = solririaRelatedModelDetailsName;
    this.solririaStack = solririaStack;
    this.solririaStartDetail = solririaStartDetail;
    this.solririaSubtitle = solririaSubtitle;
    this.solririaTriggerGroup = solririaTriggerGroup;
    this.btnTabInfo = btnTabInfo;
    this.btnTabModelDetails = btnTabModelDetails;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.deviceStack = deviceStack;
    this.divider = divider;
    this.goToDeviceBtn = goToDeviceBtn;
    this.goToModelBtn = goToModelBtn;
    this.headerLoadableView = headerLoadableView;
    this.infoSolririaBlocked = infoSolririaBlocked;
    this.infoSolririaId = infoSolririaId;
    this.infoSolririaModel = infoSolririaModel;
    this.infoSolririaModelGroup = infoSolririaModelGroup;
    this.infoSolririaSaasGroup = infoSolririaSaasGroup;
    this.infoSolririaSaasService = infoSolririaSaasService;
    this.infoSolririaState = infoSolririaState;
    this.infoSolririaTriggeredBy = infoSolririaTriggeredBy;
    this.infoDeviceIpAddress = infoDeviceIpAddress;
    this.infoDeviceMacAddress = infoDeviceMacAddress;
    this.infoDeviceName = infoDeviceName;
    this.infoDeviceType = infoDeviceType;
    this.infoPageLoadingView = infoPageLoadingView;
    this.macAddressGroup = macAddressGroup;
    this.modelDetailsLoader = modelDetailsLoader;
    this.relatedBreachLoader = relatedBreachLoader;
    this.relatedModelBreachCell = relatedModelBreachCell;
    this.relatedModelBreachGroup = relatedModelBreachGroup;
    this.swipeRefresh = swipeRefresh;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.topContainer = topContainer;
    this.view4 = view4;
  }

  /**
   * The covariant return gives callers the LinearLayout type directly, without a cast from View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolririaDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root with no parent to take layout params from and nothing to
    // attach it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolririaDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself rather than parent,
    // which is the view bind needs. A non-null parent still supplies layout params. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_solriria_details, parent, false);
    if (attachToParent) {
      // addView without an index appends root as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView by id and stops at the first one that is absent.
   * rootView must be the root of fragment_solriria_details.
   */
  @NonNull
  public static SolririaDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
      // not found. Moving an assignment after its lookup would report the previous id instead.
      id = R.id.solriria_action_type_label;
      TextView actionTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionTypeLabel == null) {
        break missingId;
      }

      id = R.id.solriria_details_container;
      // findChildViewById is generic, so a view of the wrong class under this id fails here at the
      // typed assignment with ClassCastException, not with the absent-view message below.
      FixedMaxHeightExpandingLinearLayout solririaDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (solririaDetailsContainer == null) {
        break missingId;
      }

      id = R.id.solriria_details_info_page;
      TouchInterceptableNestedScrollView solririaDetailsInfoPage = ViewBindings.findChildViewById(rootView, id);
      if (solririaDetailsInfoPage == null) {
        break missingId;
      }

      id = R.id.solriria_details_model_page;
      TouchInterceptableNestedScrollView solririaDetailsModelPage = ViewBindings.findChildViewById(rootView, id);
      if (solririaDetailsModelPage == null) {
        break missingId;
      }

      id = R.id.solriria_details_parent_scrollview;
      TouchInterceptableNestedScrollView solririaDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (solririaDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.solriria_details_title;
      TextView solririaDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (solririaDetailsTitle == null) {
        break missingId;
      }

      id = R.id.solriria_end_detail;
      TextView solririaEndDetail = ViewBindings.findChildViewById(rootView, id);
      if (solririaEndDetail == null) {
        break missingId;
      }

      id = R.id.solriria_related_model_details_category;
      TextView solririaRelatedModelDetailsCategory = ViewBindings.findChildViewById(rootView, id);
      if (solririaRelatedModelDetailsCategory == null) {
        break missingId;
      }

      id = R.id.solriria_related_model_details_description;
      TextView solririaRelatedModelDetailsDescription = ViewBindings.findChildViewById(rootView, id);
      if (solririaRelatedModelDetailsDescription == null) {
        break missingId;
      }

      id = R.id.solriria_related_model_details_details_section;
      LinearLayout solririaRelatedModelDetailsSection = ViewBindings.findChildViewById(rootView, id);
      if (solririaRelatedModelDetailsSection == null) {
        break missingId;
      }

      id = R.id.solriria_related_model_details_name;
      TextView solririaRelatedModelDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (solririaRelatedModelDetailsName == null) {
        break missingId;
      }

      id = R.id.solriria_stack;
      LinearLayout solririaStack = ViewBindings.findChildViewById(rootView, id);
      if (solririaStack == null) {
        break missingId;
      }

      id = R.id.solriria_start_detail;
      TextView solririaStartDetail = ViewBindings.findChildViewById(rootView, id);
      if (solririaStartDetail == null) {
        break missingId;
      }

      id = R.id.solriria_subtitle;
      TextView solririaSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (solririaSubtitle == null) {
        break missingId;
      }

      id = R.id.solriria_trigger_group;
      LinearLayout solririaTriggerGroup = ViewBindings.findChildViewById(rootView, id);
      if (solririaTriggerGroup == null) {
        break missingId;
      }

      id = R.id.btn_tab_info;
      TabItemView btnTabInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnTabInfo == null) {
        break missingId;
      }

      id = R.id.btn_tab_model_details;
      TabItemView btnTabModelDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnTabModelDetails == null) {
        break missingId;
      }

      id = R.id.device_icon;
      CustomTypefaceTextView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_stack;
      LinearLayout deviceStack = ViewBindings.findChildViewById(rootView, id);
      if (deviceStack == null) {
        break missingId;
      }

      id = R.id.divider_3;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.go_to_device_btn;
      ProgressButton goToDeviceBtn = ViewBindings.findChildViewById(rootView, id);
      if (goToDeviceBtn == null) {
        break missingId;
      }

      id = R.id.go_to_model_btn;
      ProgressButton goToModelBtn = ViewBindings.findChildViewById(rootView, id);
      if (goToModelBtn == null) {
        break missingId;
      }

      // headerLoadableView is the first of the LoadableLinearLayout lookups; the others come at
      // info_page_loading_view, model_details_loader and related_breach_loader.
      id = R.id.header_loadable_view;
      LoadableLinearLayout headerLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadableView == null) {
        break missingId;
      }

      id = R.id.info_solriria_blocked;
      TextView infoSolririaBlocked = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaBlocked == null) {
        break missingId;
      }

      id = R.id.info_solriria_id;
      TextView infoSolririaId = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaId == null) {
        break missingId;
      }

      id = R.id.info_solriria_model;
      TextView infoSolririaModel = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaModel == null) {
        break missingId;
      }

      id = R.id.info_solriria_model_group;
      LinearLayout infoSolririaModelGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaModelGroup == null) {
        break missingId;
      }

      id = R.id.info_solriria_saas_group;
      LinearLayout infoSolririaSaasGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaSaasGroup == null) {
        break missingId;
      }

      id = R.id.info_solriria_saas_service;
      TextView infoSolririaSaasService = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaSaasService == null) {
        break missingId;
      }

      id = R.id.info_solriria_state;
      TextView infoSolririaState = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaState == null) {
        break missingId;
      }

      id = R.id.info_solriria_triggeredBy;
      TextView infoSolririaTriggeredBy = ViewBindings.findChildViewById(rootView, id);
      if (infoSolririaTriggeredBy == null) {
        break missingId;
      }

      id = R.id.info_device_ipaddress;
      TextView infoDeviceIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceIpAddress == null) {
        break missingId;
      }

      id = R.id.info_device_macaddress;
      TextView infoDeviceMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceMacAddress == null) {
        break missingId;
      }

      id = R.id.info_device_name;
      TextView infoDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceName == null) {
        break missingId;
      }

      id = R.id.info_device_type;
      TextView infoDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceType == null) {
        break missingId;
      }

      id = R.id.info_page_loading_view;
      LoadableLinearLayout infoPageLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageLoadingView == null) {
        break missingId;
      }

      // This id is spelled in camelCase, unlike the underscore ids checked around it.
      id = R.id.macAddressGroup;
      LinearLayout macAddressGroup = ViewBindings.findChildViewById(rootView, id);
      if (macAddressGroup == null) {
        break missingId;
      }

      id = R.id.model_details_loader;
      LoadableLinearLayout modelDetailsLoader = ViewBindings.findChildViewById(rootView, id);
      if (modelDetailsLoader == null) {
        break missingId;
      }

      id = R.id.related_breach_loader;
      LoadableLinearLayout relatedBreachLoader = ViewBindings.findChildViewById(rootView, id);
      if (relatedBreachLoader == null) {
        break missingId;
      }

      id = R.id.related_model_breach_cell;
      AlertCell relatedModelBreachCell = ViewBindings.findChildViewById(rootView, id);
      if (relatedModelBreachCell == null) {
        break missingId;
      }

      id = R.id.related_model_breach_group;
      LinearLayout relatedModelBreachGroup = ViewBindings.findChildViewById(rootView, id);
      if (relatedModelBreachGroup == null) {
        break missingId;
      }

      // This id also appears in fragment_notifications_history. The search is confined to
      // rootView, so only the view inside this layout can match.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // Kept as a plain View because only the nested binding built on the next line needs its
      // concrete children.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      // Runs in the middle of the sequence: if ThreatIndicatorDetailBinding.bind throws, that
      // exception leaves this method before top_container and view4 are checked, and the message
      // below is never built.
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The final lookup; passing it means every required view, plus the nested binding, is
      // available for the constructor.
      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast requires rootView to be a
      // LinearLayout and throws ClassCastException otherwise. Arguments follow the constructor's
      // parameter order, so views of the same type placed side by side must not be swapped.
      return new SolririaDetailsBinding((LinearLayout) rootView, actionTypeLabel,
          solririaDetailsContainer, solririaDetailsInfoPage, solririaDetailsModelPage,
          solririaDetailsParentScrollview, solririaDetailsTitle, solririaEndDetail,
          solririaRelatedModelDetailsCategory, solririaRelatedModelDetailsDescription,
          solririaRelatedModelDetailsSection, solririaRelatedModelDetailsName, solririaStack,
          solririaStartDetail, solririaSubtitle, solririaTriggerGroup, btnTabInfo,
          btnTabModelDetails, deviceIcon, deviceName, deviceStack, divider, goToDeviceBtn,
          goToModelBtn, headerLoadableView, infoSolririaBlocked, infoSolririaId, infoSolririaModel,
          infoSolririaModelGroup, infoSolririaSaasGroup, infoSolririaSaasService, infoSolririaState,
          infoSolririaTriggeredBy, infoDeviceIpAddress, infoDeviceMacAddress, infoDeviceName,
          infoDeviceType, infoPageLoadingView, macAddressGroup, modelDetailsLoader,
          relatedBreachLoader, relatedModelBreachCell, relatedModelBreachGroup, swipeRefresh,
          binding_threatIndicatorLayout, topContainer, view4);
    }
    // Reached only through break, with id holding the first absent view. getResourceName turns it
    // into the package:type/entry form, so an absent view4 yields a name ending in id/view4.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers that want to recover must catch it
    // explicitly. Only the first absent view is named, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
