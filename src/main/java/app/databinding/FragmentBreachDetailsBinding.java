/*
 * Wraps the view tree of the breach-details layout so callers reach each of its views through a
 * typed final field instead of repeated id lookups. Either inflate overload inflates
 * R.layout.fragment_breach_details and hands the root to bind. bind resolves every required id
 * under that root and passes the results to the private constructor in one call. An instance is
 * either fully populated or never created, because bind throws NullPointerException naming the
 * first id it cannot find. The resolved views are held for the binding's lifetime, and the final
 * fields are never reassigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public final class FragmentBreachDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree as handed to bind, returned by getRoot. It is the same object as
   * rootLayout, and keeping it here lets getRoot declare ConstraintLayout as its return type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout actionDetailsInfoPage;

  @NonNull
  public final FrameLayout breachActionList;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout breachDetailsContainer;

  @NonNull
  public final TouchInterceptableNestedScrollView breachDetailsInfoPage;

  @NonNull
  public final TouchInterceptableNestedScrollView breachDetailsParentScrollview;

  @NonNull
  public final TextView breachDetailsTitle;

  @NonNull
  public final RecyclerView breachEventList;

  @NonNull
  public final TextView breachIdView;

  @NonNull
  public final TabItemView btnTabActions;

  @NonNull
  public final TabItemView btnTabDetails;

  @NonNull
  public final TabItemView btnTabInfo;

  @NonNull
  public final TextView credentialsDetails;

  @NonNull
  public final TextView credentialsIcon;

  @NonNull
  public final TextView deviceDetails;

  @NonNull
  public final TextView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceStack;

  @NonNull
  public final TextView deviceTags;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final ProgressButton goToDeviceBtn;

  @NonNull
  public final ProgressButton goToModelBtn;

  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final TextView infoDeviceIpaddress;

  @NonNull
  public final TextView infoDeviceMacaddress;

  @NonNull
  public final TextView infoDeviceName;

  @NonNull
  public final TextView infoDeviceType;

  @NonNull
  public final TextView infoModelCategory;

  @NonNull
  public final LoadableLinearLayout infoPageLoadingView;

  @NonNull
  public final LinearLayout macAddressGroup;

  @NonNull
  public final TextView modelDirectory;

  @NonNull
  public final LinearLayout modelStack;

  @NonNull
  public final TextView subnetDetails;

  @NonNull
  public final TextView subnetIcon;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TextView textView3;

  /**
   * Holds a nested binding rather than a View. bind finds the included layout's root by id and
   * wraps it through ThreatIndicatorDetailBinding.bind, so its inner views are reached through
   * that binding.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Refers to the same object as rootView, cast to ConstraintLayout in bind and exposed publicly,
   * while rootView stays behind getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View view4;

  private FragmentBreachDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionDetailsInfoPage, @NonNull FrameLayout breachActionList,
      @NonNull FixedMaxHeightExpandingLinearLayout breachDetailsContainer,
      @NonNull TouchInterceptableNestedScrollView breachDetailsInfoPage,
      @NonNull TouchInterceptableNestedScrollView breachDetailsParentScrollview,
      @NonNull TextView breachDetailsTitle, @NonNull RecyclerView breachEventList,
      @NonNull TextView breachIdView, @NonNull TabItemView btnTabActions,
      @NonNull TabItemView btnTabDetails, @NonNull TabItemView btnTabInfo,
      @NonNull TextView credentialsDetails, @NonNull TextView credentialsIcon,
      @NonNull TextView deviceDetails, @NonNull TextView deviceIcon, @NonNull TextView deviceName,
      @NonNull LinearLayout deviceStack, @NonNull TextView deviceTags, @NonNull View divider,
      @NonNull View divider2, @NonNull View divider3, @NonNull ProgressButton goToDeviceBtn,
      @NonNull ProgressButton goToModelBtn, @NonNull LoadableLinearLayout headerLoadableView,
      @NonNull TextView infoDeviceIpaddress, @NonNull TextView infoDeviceMacaddress,
      @NonNull TextView infoDeviceName, @NonNull TextView infoDeviceType,
      @NonNull TextView infoModelCategory, @NonNull LoadableLinearLayout infoPageLoadingView,
      @NonNull LinearLayout macAddressGroup, @NonNull TextView modelDirectory,
      @NonNull LinearLayout modelStack, @NonNull TextView subnetDetails,
      @NonNull TextView subnetIcon, @NonNull SwipeRefreshLayout swipe,
      @NonNull TextView textView3, @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout,
      @NonNull TextView timestamp, @NonNull LinearLayout topContainer,
      @NonNull ConstraintLayout rootLayout, @NonNull View view4) {
    this.rootView = rootView;
    this.actionDetailsInfoPage = actionDetailsInfoPage;
    this.breachActionList = breachActionList;
    this.breachDetailsContainer = breachDetailsContainer;
    this.breachDetailsInfoPage = breachDetailsInfoPage;
    this.breachDetailsParentScrollview = breachDetailsParentScrollview;
    this.breachDetailsTitle = breachDetailsTitle;
    this.breachEventList = breachEventList;
    this.breachIdView = breachIdView;
    this.btnTabActions = btnTabActions;
    this.btnTabDetails = btnTabDetails;
    this.btnTabInfo = btnTabInfo;
    this.credentialsDetails = credentialsDetails;
    this.credentialsIcon = credentialsIcon;
    this.deviceDetails = deviceDetails;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.deviceStack = deviceStack;
    this.deviceTags = deviceTags;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.goToDeviceBtn = goToDeviceBtn;
    this.goToModelBtn = goToModelBtn;
    this.headerLoadableView = headerLoadableView;
    this.infoDeviceIpaddress = infoDeviceIpaddress;
    this.infoDeviceMacaddress = infoDeviceMacaddress;
    this.infoDeviceName = infoDeviceName;
    this.infoDeviceType = infoDeviceType;
    this.infoModelCategory = infoModelCategory;
    this.infoPageLoadingView = infoPageLoadingView;
    this.macAddressGroup = macAddressGroup;
    this.modelDirectory = modelDirectory;
    this.modelStack = modelStack;
    this.subnetDetails = subnetDetails;
    this.subnetIcon = subnetIcon;
    this.swipe = swipe;
    this.textView3 = textView3;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.timestamp = timestamp;
    this.topContainer = topContainer;
    this.rootLayout = rootLayout;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root captured by bind. With the inflate overloads this is the freshly inflated
    // layout root; with a direct bind call it is the view the caller supplied.
    return rootView;
  }

  @NonNull
  public static FragmentBreachDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for a detached tree. With no parent, the inflated root gets no layout
    // params from a parent and is attached nowhere, so the caller must place getRoot into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. The parent is still
    // supplied so the root's layout attributes become layout params fitting that parent, and
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_breach_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it. The
    // root is added before bind runs, so a missing id throws with the root already sitting in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block works as an early exit. Every failed check breaks out of it and skips the
    // return, so control reaching the code after the block means the current value of id was not
    // found. For example, if breach_event_list is absent while the six ids before it resolve, id
    // is left at R.id.breach_event_list when the break runs.
    missingId: {
      id = R.id.action_details_info_page;
      // The result takes the local variable's declared type through the library's generic return.
      // A view found under this id but of a different class would fail with ClassCastException at
      // this assignment rather than with the missing-id message.
      FrameLayout actionDetailsInfoPage = ViewBindings.findChildViewById(rootView, id);
      if (actionDetailsInfoPage == null) {
        break missingId;
      }

      id = R.id.breach_action_list;
      FrameLayout breachActionList = ViewBindings.findChildViewById(rootView, id);
      if (breachActionList == null) {
        break missingId;
      }

      id = R.id.breach_details_container;
      FixedMaxHeightExpandingLinearLayout breachDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsContainer == null) {
        break missingId;
      }

      id = R.id.breach_details_info_page;
      TouchInterceptableNestedScrollView breachDetailsInfoPage = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsInfoPage == null) {
        break missingId;
      }

      id = R.id.breach_details_parent_scrollview;
      TouchInterceptableNestedScrollView breachDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsParentScrollview == null) {
        break missingId;
      }

      id = R.id.breach_details_title;
      TextView breachDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsTitle == null) {
        break missingId;
      }

      id = R.id.breach_event_list;
      RecyclerView breachEventList = ViewBindings.findChildViewById(rootView, id);
      if (breachEventList == null) {
        break missingId;
      }

      id = R.id.breach_id_view;
      TextView breachIdView = ViewBindings.findChildViewById(rootView, id);
      if (breachIdView == null) {
        break missingId;
      }

      id = R.id.btn_tab_actions;
      TabItemView btnTabActions = ViewBindings.findChildViewById(rootView, id);
      if (btnTabActions == null) {
        break missingId;
      }

      id = R.id.btn_tab_details;
      TabItemView btnTabDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnTabDetails == null) {
        break missingId;
      }

      id = R.id.btn_tab_info;
      TabItemView btnTabInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnTabInfo == null) {
        break missingId;
      }

      id = R.id.credentials_details;
      TextView credentialsDetails = ViewBindings.findChildViewById(rootView, id);
      if (credentialsDetails == null) {
        break missingId;
      }

      id = R.id.credentials_icon;
      TextView credentialsIcon = ViewBindings.findChildViewById(rootView, id);
      if (credentialsIcon == null) {
        break missingId;
      }

      id = R.id.device_details;
      TextView deviceDetails = ViewBindings.findChildViewById(rootView, id);
      if (deviceDetails == null) {
        break missingId;
      }

      id = R.id.device_icon;
      TextView deviceIcon = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.device_tags;
      TextView deviceTags = ViewBindings.findChildViewById(rootView, id);
      if (deviceTags == null) {
        break missingId;
      }

      // The ids carry an underscore form (divider_, divider_2, divider_3) while the fields are
      // divider, divider2 and divider3. Renaming either side needs this mapping kept in step.
      id = R.id.divider_;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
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

      id = R.id.header_loadable_view;
      LoadableLinearLayout headerLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadableView == null) {
        break missingId;
      }

      id = R.id.info_device_ipaddress;
      TextView infoDeviceIpaddress = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceIpaddress == null) {
        break missingId;
      }

      id = R.id.info_device_macaddress;
      TextView infoDeviceMacaddress = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceMacaddress == null) {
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

      id = R.id.info_model_category;
      TextView infoModelCategory = ViewBindings.findChildViewById(rootView, id);
      if (infoModelCategory == null) {
        break missingId;
      }

      id = R.id.info_page_loading_view;
      LoadableLinearLayout infoPageLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (infoPageLoadingView == null) {
        break missingId;
      }

      id = R.id.macAddressGroup;
      LinearLayout macAddressGroup = ViewBindings.findChildViewById(rootView, id);
      if (macAddressGroup == null) {
        break missingId;
      }

      id = R.id.model_directory;
      TextView modelDirectory = ViewBindings.findChildViewById(rootView, id);
      if (modelDirectory == null) {
        break missingId;
      }

      id = R.id.model_stack;
      LinearLayout modelStack = ViewBindings.findChildViewById(rootView, id);
      if (modelStack == null) {
        break missingId;
      }

      id = R.id.subnet_details;
      TextView subnetDetails = ViewBindings.findChildViewById(rootView, id);
      if (subnetDetails == null) {
        break missingId;
      }

      id = R.id.subnet_icon;
      TextView subnetIcon = ViewBindings.findChildViewById(rootView, id);
      if (subnetIcon == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // Looked up as a plain View because the included layout is wrapped in its own binding on the
      // next line rather than stored directly.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      // Any exception thrown inside ThreatIndicatorDetailBinding.bind propagates from this method
      // as is. It is not routed through the missing-id message below, and the lookups after this
      // point are not reached.
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The root itself is not searched for by id; it is cast directly. This cast runs only after
      // every earlier lookup has succeeded, so a root that is not a ConstraintLayout raises
      // ClassCastException here, while a missing earlier view is still reported first.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // view4 is checked after the cast, so its absence is reported only when the root type is
      // already correct.
      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Many share a type, such as the
      // TextViews and plain Views, so a swap here would compile and bind the wrong view to a
      // field.
      return new FragmentBreachDetailsBinding(rootLayout, actionDetailsInfoPage,
          breachActionList, breachDetailsContainer, breachDetailsInfoPage,
          breachDetailsParentScrollview, breachDetailsTitle, breachEventList, breachIdView,
          btnTabActions, btnTabDetails, btnTabInfo, credentialsDetails, credentialsIcon,
          deviceDetails, deviceIcon, deviceName, deviceStack, deviceTags, divider, divider2,
          divider3, goToDeviceBtn, goToModelBtn, headerLoadableView, infoDeviceIpaddress,
          infoDeviceMacaddress, infoDeviceName, infoDeviceType, infoModelCategory,
          infoPageLoadingView, macAddressGroup, modelDirectory, modelStack, subnetDetails,
          subnetIcon, swipe, textView3, binding_threatIndicatorLayout, timestamp, topContainer,
          rootLayout, view4);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, for example
    // ending in id/breach_event_list in the case above, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what lets this method and every field keep their
    // @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
