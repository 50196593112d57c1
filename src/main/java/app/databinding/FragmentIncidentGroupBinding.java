/*
 * Holds typed references to the fragment_incident_group layout, a LinearLayout root that contains
 * tab views, per-tab page containers, an incident event list with its search, loader and scroller,
 * group header and detail views, a swipe-refresh wrapper and one nested binding. bind checks the
 * required ids one at a time in a fixed order and stops at the first that is absent, reporting it
 * by resource name. Only after every check passes does it call the private constructor. Several
 * field names differ from the layout ids they come from, so map a field back to its id through
 * bind before renaming either one.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.attackchain.AttackChainView;
import com.zallenia.zallenia.ui.views.DismissibleTextSearchView;
import com.zallenia.zallenia.ui.views.FixedMaxHeightExpandingLinearLayout;
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.ui.views.TouchInterceptableScrollView;

/**
 * Every public field is non-null once bind has returned, because construction is reached only
 * after all lookups succeed.
 */
public final class FragmentIncidentGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AttackChainView attackChain;

  /**
   * Bound from the id btn_tab_comments; the devices and info tabs likewise come from
   * btn_tab_devices and btn_tab_info.
   */
  @NonNull
  public final TabItemView tabComments;

  @NonNull
  public final TabItemView tabDevices;

  @NonNull
  public final TabItemView tabInfo;

  @NonNull
  public final LinearLayout coloredGradientBackground;

  @NonNull
  public final LoadableLinearLayout commentsPageContainer;

  @NonNull
  public final FrameLayout commentsPageFrame;

  @NonNull
  public final LinearLayout devicesPageContainer;

  @NonNull
  public final RecyclerView incidentDevicesList;

  /**
   * Bound from the id incidentEventListSearch.
   */
  @NonNull
  public final DismissibleTextSearchView eventListSearch;

  @NonNull
  public final RecyclerView incidentEventsList;

  @NonNull
  public final LoadableLinearLayout incidentEventsLoader;

  @NonNull
  public final NestedScrollView incidentEventsScroller;

  /**
   * Bound from the id incidentGroupDetailsContainer.
   */
  @NonNull
  public final FixedMaxHeightExpandingLinearLayout groupDetailsContainer;

  @NonNull
  public final TextView groupDetailsTitle;

  /**
   * Bound from the id incident_group_header_loadable_view.
   */
  @NonNull
  public final LoadableLinearLayout groupHeaderView;

  /**
   * Bound from the id incident_group_parent_scrollview.
   */
  @NonNull
  public final TouchInterceptableScrollView groupParentScrollView;

  @NonNull
  public final TextView groupTimestamp;

  @NonNull
  public final LinearLayout infoPageContainer;

  @NonNull
  public final LinkAllowingTextView summaryText;

  /**
   * Bound from the id swiperefresh; it is looked up as a descendant, not treated as the root.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * This is a nested binding object, not a view; its root is the child found under
   * threat_indicator_layout.
   */
  @NonNull
  public final ThreatIndicatorDetailBinding threatIndicatorLayout;

  /**
   * This is the root view cast to LinearLayout, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * divider4 and divider5 are bound from the ids view4 and view5 and are typed only as View.
   */
  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  /**
   * Private, so bind is the only path that creates an instance, and it passes every argument only
   * after checking each one.
   */
  private FragmentIncidentGroupBinding(@NonNull LinearLayout rootView,
      @NonNull AttackChainView attackChain, @NonNull TabItemView tabComments,
      @NonNull TabItemView tabDevices, @NonNull TabItemView tabInfo,
      @NonNull LinearLayout coloredGradientBackground,
      @NonNull LoadableLinearLayout commentsPageContainer, @NonNull FrameLayout commentsPageFrame,
      @NonNull LinearLayout devicesPageContainer, @NonNull RecyclerView incidentDevicesList,
      @NonNull DismissibleTextSearchView eventListSearch,
      @NonNull RecyclerView incidentEventsList, @NonNull LoadableLinearLayout incidentEventsLoader,
      @NonNull NestedScrollView incidentEventsScroller,
      @NonNull FixedMaxHeightExpandingLinearLayout groupDetailsContainer,
      @NonNull TextView groupDetailsTitle, @NonNull LoadableLinearLayout groupHeaderView,
      @NonNull TouchInterceptableScrollView groupParentScrollView,
      @NonNull TextView groupTimestamp, @NonNull LinearLayout infoPageContainer,
      @NonNull LinkAllowingTextView summaryText, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ThreatIndicatorDetailBinding threatIndicatorLayout,
      @NonNull LinearLayout rootLayout, @NonNull View divider4, @NonNull View divider5) {
    this.rootView = rootView;
    this.attackChain = attackChain;
    this.tabComments = tabComments;
    this.tabDevices = tabDevices;
    this.tabInfo = tabInfo;
    this.coloredGradientBackground = coloredGradientBackground;
    this.commentsPageContainer = commentsPageContainer;
    this.commentsPageFrame = commentsPageFrame;
    this.devicesPageContainer = devicesPageContainer;
    this.incidentDevicesList = incidentDevicesList;
    this.eventListSearch = eventListSearch;
    this.incidentEventsList = incidentEventsList;
    this.incidentEventsLoader = incidentEventsLoader;
    this.incidentEventsScroller = incidentEventsScroller;
    this.groupDetailsContainer = groupDetailsContainer;
    this.groupDetailsTitle = groupDetailsTitle;
    this.groupHeaderView = groupHeaderView;
    this.groupParentScrollView = groupParentScrollView;
    this.groupTimestamp = groupTimestamp;
    this.infoPageContainer = infoPageContainer;
    this.summaryText = summaryText;
    this.swipeRefresh = swipeRefresh;
    this.threatIndicatorLayout = threatIndicatorLayout;
    this.rootLayout = rootLayout;
    this.divider4 = divider4;
    this.divider5 = divider5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncidentGroupBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it names the id whose lookup failed.
    int id;
    // A failed lookup breaks out of this block past the return, so falling out of it always means
    // a view is missing. If attackChain and summary_text are both absent, only attackChain is
    // reported, because it is checked first.
    missingId: {
      id = R.id.attackChain;
      AttackChainView attackChain = ViewBindings.findChildViewById(rootView, id);
      if (attackChain == null) {
        break missingId;
      }

      id = R.id.btn_tab_comments;
      TabItemView tabComments = ViewBindings.findChildViewById(rootView, id);
      if (tabComments == null) {
        break missingId;
      }

      id = R.id.btn_tab_devices;
      TabItemView tabDevices = ViewBindings.findChildViewById(rootView, id);
      if (tabDevices == null) {
        break missingId;
      }

      id = R.id.btn_tab_info;
      TabItemView tabInfo = ViewBindings.findChildViewById(rootView, id);
      if (tabInfo == null) {
        break missingId;
      }

      id = R.id.colored_gradient_background;
      LinearLayout coloredGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (coloredGradientBackground == null) {
        break missingId;
      }

      id = R.id.comments_page_container;
      LoadableLinearLayout commentsPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsPageContainer == null) {
        break missingId;
      }

      id = R.id.comments_page_frame;
      FrameLayout commentsPageFrame = ViewBindings.findChildViewById(rootView, id);
      if (commentsPageFrame == null) {
        break missingId;
      }

      id = R.id.devices_page_container;
      LinearLayout devicesPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (devicesPageContainer == null) {
        break missingId;
      }

      id = R.id.incident_devices_list;
      RecyclerView incidentDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (incidentDevicesList == null) {
        break missingId;
      }

      id = R.id.incidentEventListSearch;
      DismissibleTextSearchView eventListSearch = ViewBindings.findChildViewById(rootView, id);
      if (eventListSearch == null) {
        break missingId;
      }

      id = R.id.incident_events_list;
      RecyclerView incidentEventsList = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventsList == null) {
        break missingId;
      }

      id = R.id.incident_events_loader;
      LoadableLinearLayout incidentEventsLoader = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventsLoader == null) {
        break missingId;
      }

      id = R.id.incident_events_scroller;
      NestedScrollView incidentEventsScroller = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventsScroller == null) {
        break missingId;
      }

      id = R.id.incidentGroupDetailsContainer;
      FixedMaxHeightExpandingLinearLayout groupDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailsContainer == null) {
        break missingId;
      }

      id = R.id.incident_group_details_title;
      TextView groupDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailsTitle == null) {
        break missingId;
      }

      id = R.id.incident_group_header_loadable_view;
      LoadableLinearLayout groupHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderView == null) {
        break missingId;
      }

      id = R.id.incident_group_parent_scrollview;
      TouchInterceptableScrollView groupParentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (groupParentScrollView == null) {
        break missingId;
      }

      id = R.id.incident_group_timestamp;
      TextView groupTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (groupTimestamp == null) {
        break missingId;
      }

      id = R.id.info_page_container;
      LinearLayout infoPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoPageContainer == null) {
        break missingId;
      }

      id = R.id.summary_text;
      LinkAllowingTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.threat_indicator_layout;
      // The lookup is typed as View because the nested binding's bind handles its own children.
      View threatIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threatIndicatorLayout == null) {
        break missingId;
      }
      // The nested binding is built before view4 and view5 are looked up, so a failure inside it
      // would surface ahead of any missing divider.
      ThreatIndicatorDetailBinding binding_threatIndicatorLayout = ThreatIndicatorDetailBinding.bind(threatIndicatorLayout);

      // The root is cast here with no lookup; a root that is not a LinearLayout throws a
      // ClassCastException instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.view4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      // The root is passed twice, once for the private rootView field and once for rootLayout.
      return new FragmentIncidentGroupBinding((LinearLayout) rootView, attackChain, tabComments,
          tabDevices, tabInfo, coloredGradientBackground, commentsPageContainer, commentsPageFrame,
          devicesPageContainer, incidentDevicesList, eventListSearch, incidentEventsList,
          incidentEventsLoader, incidentEventsScroller, groupDetailsContainer, groupDetailsTitle,
          groupHeaderView, groupParentScrollView, groupTimestamp, infoPageContainer, summaryText,
          swipeRefresh, binding_threatIndicatorLayout, rootLayout, divider4, divider5);
    }
    // getResourceName yields the full package:type/entry name of the failing id. If only view5 is
    // absent, id is R.id.view5 here and the message ends in "id/view5".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentIncidentGroupBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, so root is the LinearLayout
    // that bind expects.
    View root = inflater.inflate(R.layout.fragment_incident_group, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIncidentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached.
    return inflateWithParent(inflater, null, false);
  }
}
