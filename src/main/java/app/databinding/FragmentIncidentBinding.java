/*
 * Binds the incident screen layout, a LinearLayout root with eighteen required child views. These
 * include four RecyclerView lists, three loadable sections, a swipe-to-refresh container, a scroll
 * view, the attack chain view, a threat indicator and several title and subtitle text views.
 * inflate creates the layout detached, optionally adds it to a parent, and always hands the
 * inflated root to bind. bind looks up every child by id in a fixed order and builds the binding
 * only if all eighteen are present. Callers then read the public final fields instead of searching
 * the hierarchy themselves.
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
import com.zallenia.zallenia.attackchain.AttackChainView;
import com.zallenia.zallenia.ui.views.CircularThreatIndicator;
import com.zallenia.zallenia.ui.views.LinkAllowingTextView;
import com.zallenia.zallenia.ui.views.LoadableLinearLayout;
import com.zallenia.zallenia.ui.views.TouchInterceptableNestedScrollView;

public final class FragmentIncidentBinding implements ViewBinding {
  /**
   * Typed as LinearLayout rather than View, so getRoot can return it without a cast at each call
   * site.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AttackChainView attackChain;

  @NonNull
  public final TouchInterceptableNestedScrollView breachDetailsParentScrollview;

  @NonNull
  public final RecyclerView breachedDevicesList;

  @NonNull
  public final LoadableLinearLayout headerLoadableView;

  @NonNull
  public final TextView incidentEventDetailsTitle;

  @NonNull
  public final LoadableLinearLayout incidentEventSummaryInfoLoader;

  @NonNull
  public final TextView incidentEventTimestamp;

  @NonNull
  public final RecyclerView incidentList;

  @NonNull
  public final CircularThreatIndicator incidentPageIcon;

  @NonNull
  public final LinearLayout relatedAntigenasGroup;

  @NonNull
  public final RecyclerView relatedAntigenasList;

  @NonNull
  public final LoadableLinearLayout relatedBreachesAndDevicesGroup;

  @NonNull
  public final RecyclerView relatedBreachesList;

  @NonNull
  public final LinearLayout subtitleStack;

  @NonNull
  public final LinkAllowingTextView summaryText;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final LinearLayout titleStack;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Receives the root plus the eighteen children found by bind. It is private, so bind is the only
   * way to get an instance, and every field is therefore guaranteed non-null.
   */
  private FragmentIncidentBinding(@NonNull LinearLayout rootView, @NonNull AttackChainView attackChain,
      @NonNull TouchInterceptableNestedScrollView breachDetailsParentScrollview,
      @NonNull RecyclerView breachedDevicesList, @NonNull LoadableLinearLayout headerLoadableView,
      @NonNull TextView incidentEventDetailsTitle,
      @NonNull LoadableLinearLayout incidentEventSummaryInfoLoader,
      @NonNull TextView incidentEventTimestamp, @NonNull RecyclerView incidentList,
      @NonNull CircularThreatIndicator incidentPageIcon, @NonNull LinearLayout relatedAntigenasGroup,
      @NonNull RecyclerView relatedAntigenasList,
      @NonNull LoadableLinearLayout relatedBreachesAndDevicesGroup,
      @NonNull RecyclerView relatedBreachesList, @NonNull LinearLayout subtitleStack,
      @NonNull LinkAllowingTextView summaryText, @NonNull SwipeRefreshLayout swipe,
      @NonNull LinearLayout titleStack, @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.attackChain = attackChain;
    this.breachDetailsParentScrollview = breachDetailsParentScrollview;
    this.breachedDevicesList = breachedDevicesList;
    this.headerLoadableView = headerLoadableView;
    this.incidentEventDetailsTitle = incidentEventDetailsTitle;
    this.incidentEventSummaryInfoLoader = incidentEventSummaryInfoLoader;
    this.incidentEventTimestamp = incidentEventTimestamp;
    this.incidentList = incidentList;
    this.incidentPageIcon = incidentPageIcon;
    this.relatedAntigenasGroup = relatedAntigenasGroup;
    this.relatedAntigenasList = relatedAntigenasList;
    this.relatedBreachesAndDevicesGroup = relatedBreachesAndDevicesGroup;
    this.relatedBreachesList = relatedBreachesList;
    this.subtitleStack = subtitleStack;
    this.summaryText = summaryText;
    this.swipe = swipe;
    this.titleStack = titleStack;
    this.topContainer = topContainer;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout through Java's covariant return types,
   * which still satisfies the interface.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncidentBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root. The caller is responsible for placing it in a hierarchy, for
    // example by returning it from a fragment's view-creation callback.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIncidentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the layout root and not parent. This
    // keeps bind searching the right view whether or not a parent is given.
    View root = inflater.inflate(R.layout.fragment_incident, parent, false);
    // A true flag with a null parent fails with NullPointerException at addView, after inflation
    // has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIncidentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Every lookup below follows the same pattern. On null it breaks out of this block and skips
    // the final return, and id keeps the value of the failed lookup. Only the first missing view
    // in this order is reported.
    missingId: {
      id = R.id.attackChain;
      AttackChainView attackChain = ViewBindings.findChildViewById(rootView, id);
      if (attackChain == null) {
        break missingId;
      }

      id = R.id.breach_details_parent_scrollview;
      TouchInterceptableNestedScrollView breachDetailsParentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsParentScrollview == null) {
        break missingId;
      }

      // Three of the four lists are checked before the loadable sections, so a layout missing both
      // breached_devices_list and header_loadable_view reports breached_devices_list.
      id = R.id.breached_devices_list;
      RecyclerView breachedDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (breachedDevicesList == null) {
        break missingId;
      }

      id = R.id.header_loadable_view;
      LoadableLinearLayout headerLoadableView = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadableView == null) {
        break missingId;
      }

      id = R.id.incident_event_details_title;
      TextView incidentEventDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventDetailsTitle == null) {
        break missingId;
      }

      // The typed local accepts whatever view has this id, so a view of another class with the
      // same id would fail with ClassCastException when assigned here, not with the missing-view
      // error.
      id = R.id.incident_event_summary_info_loader;
      LoadableLinearLayout incidentEventSummaryInfoLoader = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventSummaryInfoLoader == null) {
        break missingId;
      }

      id = R.id.incident_event_timestamp;
      TextView incidentEventTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (incidentEventTimestamp == null) {
        break missingId;
      }

      id = R.id.incident_list;
      RecyclerView incidentList = ViewBindings.findChildViewById(rootView, id);
      if (incidentList == null) {
        break missingId;
      }

      id = R.id.incident_page_icon;
      CircularThreatIndicator incidentPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (incidentPageIcon == null) {
        break missingId;
      }

      id = R.id.related_antigenas_group;
      LinearLayout relatedAntigenasGroup = ViewBindings.findChildViewById(rootView, id);
      if (relatedAntigenasGroup == null) {
        break missingId;
      }

      id = R.id.related_antigenas_list;
      RecyclerView relatedAntigenasList = ViewBindings.findChildViewById(rootView, id);
      if (relatedAntigenasList == null) {
        break missingId;
      }

      // related_breaches_and_devices_group is the third LoadableLinearLayout. Like the others, it
      // is required even though related lists may hold no items at runtime.
      id = R.id.related_breaches_and_devices_group;
      LoadableLinearLayout relatedBreachesAndDevicesGroup = ViewBindings.findChildViewById(rootView, id);
      if (relatedBreachesAndDevicesGroup == null) {
        break missingId;
      }

      id = R.id.related_breaches_list;
      RecyclerView relatedBreachesList = ViewBindings.findChildViewById(rootView, id);
      if (relatedBreachesList == null) {
        break missingId;
      }

      id = R.id.subtitle_stack;
      LinearLayout subtitleStack = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStack == null) {
        break missingId;
      }

      id = R.id.summary_text;
      LinkAllowingTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // The swipe container is required like every other child. A layout without it cannot be
      // bound at all, rather than yielding a binding with a null field.
      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.title_stack;
      LinearLayout titleStack = ViewBindings.findChildViewById(rootView, id);
      if (titleStack == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root cast then throws
      // ClassCastException if rootView is not a LinearLayout.
      return new FragmentIncidentBinding((LinearLayout) rootView, attackChain,
          breachDetailsParentScrollview, breachedDevicesList, headerLoadableView,
          incidentEventDetailsTitle, incidentEventSummaryInfoLoader, incidentEventTimestamp,
          incidentList, incidentPageIcon, relatedAntigenasGroup, relatedAntigenasList,
          relatedBreachesAndDevicesGroup, relatedBreachesList, subtitleStack, summaryText, swipe,
          titleStack, topContainer);
    }
    // For a missing top_container, the last lookup, id is R.id.top_container and the message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
