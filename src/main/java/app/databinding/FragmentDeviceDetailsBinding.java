/*
 * Binds the fragment_device_details layout to typed fields for the device details screen. inflate
 * creates the tree under an optional parent and passes its root to bind. bind looks up each child
 * by ID in a fixed order and returns the binding only when every lookup succeeds; otherwise it
 * throws a NullPointerException naming the first missing ID. One entry, threat_indicator_layout,
 * is wrapped in its own ThreatIndicatorDetailBinding instead of being stored as a raw view. The
 * root ConstraintLayout is exposed both through getRoot and through the rootContainer field.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.CustomTypefaceTextView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

/**
 * All public fields are final and assigned once in the private constructor, so a binding keeps
 * pointing at the views of the tree it was built from.
 */
public final class FragmentDeviceDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same instance as rootContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabItemView antigenasTab;

  @NonNull
  public final TabItemView breachesTab;

  @NonNull
  public final LinearLayout colorGradientBackground;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final FrameLayout deviceActionList;

  @NonNull
  public final TouchInterceptableScrollView detailsScrollView;

  @NonNull
  public final TextView detailsTitle;

  @NonNull
  public final FixedMaxHeightExpandingLinearLayout deviceInfoListContainer;

  @NonNull
  public final DismissibleTextSearchView deviceInfoListSearch;

  @NonNull
  public final LoadableLinearLayout deviceInfoLoadableView;

  @NonNull
  public final TextView deviceTags;

  @NonNull
  public final CustomTypefaceTextView filtersButton;

  @NonNull
  public final LinearLayout hostnameGroup;

  @NonNull
  public final TextView infoDeviceHostname;

  @NonNull
  public final TextView infoDeviceIpAddress;

  @NonNull
  public final TextView infoDeviceMacAddress;

  @NonNull
  public final TextView infoDeviceSubnet;

  @NonNull
  public final TextView infoDeviceType;

  @NonNull
  public final LinearLayout macAddressGroup;

  @NonNull
  public final LinearLayout subnetGroup;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Holds a nested binding built by ThreatIndicatorDetailBinding.bind, not the view found under
   * threat_indicator_layout itself.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicator;

  /**
   * Same object as rootView, kept public so callers can reach the root as a field.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Bound from the view4 ID and typed as a plain View, so only View methods are available without
   * a cast.
   */
  @NonNull
  public final View spacerFour;

  /**
   * Bound from the view5 ID, also as a plain View.
   */
  @NonNull
  public final View spacerFive;

  /**
   * Takes the views in the same order that bind finds them. It is private so that only bind, after
   * all lookups succeed, can create an instance.
   */
  private FragmentDeviceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabItemView antigenasTab, @NonNull TabItemView breachesTab,
      @NonNull LinearLayout colorGradientBackground, @NonNull LinearLayout detailsContainer,
      @NonNull FrameLayout deviceActionList, @NonNull TouchInterceptableScrollView detailsScrollView,
      @NonNull TextView detailsTitle,
      @NonNull FixedMaxHeightExpandingLinearLayout deviceInfoListContainer,
      @NonNull DismissibleTextSearchView deviceInfoListSearch,
      @NonNull LoadableLinearLayout deviceInfoLoadableView, @NonNull TextView deviceTags,
      @NonNull CustomTypefaceTextView filtersButton, @NonNull LinearLayout hostnameGroup,
      @NonNull TextView infoDeviceHostname, @NonNull TextView infoDeviceIpAddress,
      @NonNull TextView infoDeviceMacAddress, @NonNull TextView infoDeviceSubnet,
      @NonNull TextView infoDeviceType, @NonNull LinearLayout macAddressGroup,
      @NonNull LinearLayout subnetGroup, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicator,
      @NonNull ConstraintLayout rootContainer, @NonNull View spacerFour,
      @NonNull View spacerFive) {
    this.rootView = rootView;
    this.antigenasTab = antigenasTab;
    this.breachesTab = breachesTab;
    this.colorGradientBackground = colorGradientBackground;
    this.detailsContainer = detailsContainer;
    this.deviceActionList = deviceActionList;
    this.detailsScrollView = detailsScrollView;
    this.detailsTitle = detailsTitle;
    this.deviceInfoListContainer = deviceInfoListContainer;
    this.deviceInfoListSearch = deviceInfoListSearch;
    this.deviceInfoLoadableView = deviceInfoLoadableView;
    this.deviceTags = deviceTags;
    this.filtersButton = filtersButton;
    this.hostnameGroup = hostnameGroup;
    this.infoDeviceHostname = infoDeviceHostname;
    this.infoDeviceIpAddress = infoDeviceIpAddress;
    this.infoDeviceMacAddress = infoDeviceMacAddress;
    this.infoDeviceSubnet = infoDeviceSubnet;
    this.infoDeviceType = infoDeviceType;
    this.macAddressGroup = macAddressGroup;
    this.subnetGroup = subnetGroup;
    this.swipeRefresh = swipeRefresh;
    this.threatIndicator = threatIndicator;
    this.rootContainer = rootContainer;
    this.spacerFour = spacerFour;
    this.spacerFive = spacerFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Satisfies ViewBinding, so code that knows only the interface can still reach the inflated
    // root.
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the result is not attached anywhere, and the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflation only borrows the parent's layout params. The
    // explicit addView below attaches when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_device_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDetailsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. Each failed lookup breaks out of the labeled block with id
    // unchanged, so the code after the block knows which view was absent. Lookups run in the order
    // written, so when several views are missing only the first in that order is reported.
    int id;
    missingId: {
      id = R.id.btn_tab_antigenas;
      TabItemView antigenasTab = ViewBindings.findChildViewById(rootView, id);
      if (antigenasTab == null) {
        break missingId;
      }

      id = R.id.btn_tab_breaches;
      TabItemView breachesTab = ViewBindings.findChildViewById(rootView, id);
      if (breachesTab == null) {
        break missingId;
      }

      id = R.id.colored_gradient_background;
      LinearLayout colorGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (colorGradientBackground == null) {
        break missingId;
      }

      id = R.id.details_container;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.device_action_list;
      FrameLayout deviceActionList = ViewBindings.findChildViewById(rootView, id);
      if (deviceActionList == null) {
        break missingId;
      }

      id = R.id.device_details_parent_scrollview;
      TouchInterceptableScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailsScrollView == null) {
        break missingId;
      }

      id = R.id.device_details_title;
      TextView detailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitle == null) {
        break missingId;
      }

      id = R.id.deviceInfoListContainer;
      FixedMaxHeightExpandingLinearLayout deviceInfoListContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoListContainer == null) {
        break missingId;
      }

      id = R.id.deviceInfoListSearch;
      DismissibleTextSearchView deviceInfoListSearch = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoListSearch == null) {
        break missingId;
      }

      id = R.id.deviceInfoLoadableView;
      LoadableLinearLayout deviceInfoLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoLoadableView == null) {
        break missingId;
      }

      id = R.id.device_tags;
      TextView deviceTags = ViewBindings.findChildViewById(rootView, id);
      if (deviceTags == null) {
        break missingId;
      }

      id = R.id.filtersButton;
      CustomTypefaceTextView filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.hostnameGroup;
      LinearLayout hostnameGroup = ViewBindings.findChildViewById(rootView, id);
      if (hostnameGroup == null) {
        break missingId;
      }

      id = R.id.info_device_hostname;
      TextView infoDeviceHostname = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceHostname == null) {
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

      id = R.id.info_device_subnet;
      TextView infoDeviceSubnet = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceSubnet == null) {
        break missingId;
      }

      id = R.id.info_device_type;
      TextView infoDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (infoDeviceType == null) {
        break missingId;
      }

      id = R.id.macAddressGroup;
      LinearLayout macAddressGroup = ViewBindings.findChildViewById(rootView, id);
      if (macAddressGroup == null) {
        break missingId;
      }

      id = R.id.subnet_group;
      LinearLayout subnetGroup = ViewBindings.findChildViewById(rootView, id);
      if (subnetGroup == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // Found as a plain View; it is bound separately on the next step rather than stored
      // directly.
      View threatIndicator = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicator == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so if a later lookup fails and
      // this method throws, the nested binding is simply discarded.
      ThreatIndicatorDetailBinding binding_threatIndicator = ThreatIndicatorDetailBinding.bind(threatIndicator);

      // The root is taken as rootContainer without a lookup. A root of any other type throws
      // ClassCastException here, after the earlier lookups have run, rather than the missing-view
      // error.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // view4 and view5 are the last lookups, so a layout lacking them fails only after every
      // other view, including the nested binding, has been resolved.
      id = R.id.view4;
      View spacerFour = ViewBindings.findChildViewById(rootView, id);
      if (spacerFour == null) {
        break missingId;
      }

      id = R.id.view5;
      View spacerFive = ViewBindings.findChildViewById(rootView, id);
      if (spacerFive == null) {
        break missingId;
      }

      // The root is cast again for rootView; both casts yield the same instance, so rootView and
      // rootContainer are identical.
      return new FragmentDeviceDetailsBinding((ConstraintLayout) rootView, antigenasTab,
          breachesTab, colorGradientBackground, detailsContainer, deviceActionList,
          detailsScrollView, detailsTitle, deviceInfoListContainer, deviceInfoListSearch,
          deviceInfoLoadableView, deviceTags, filtersButton, hostnameGroup, infoDeviceHostname,
          infoDeviceIpAddress, infoDeviceMacAddress, infoDeviceSubnet, infoDeviceType,
          macAddressGroup, subnetGroup, swipeRefresh, binding_threatIndicator, rootContainer,
          spacerFour, spacerFive);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so a layout without info_device_subnet produces a message ending in that ID's name
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
